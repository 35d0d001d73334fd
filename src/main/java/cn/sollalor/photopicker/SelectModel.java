/*
 * Single and multi selection modes, whose toString gives their number as text: "0" for SINGLE and
 * "1" for MULTI.
 */
package cn.sollalor.photopicker;

/*
 * SelectModel  单选/多选,toString()是传给PhotoPickerActivity的数字
 */

public enum SelectModel {
    SINGLE(0), MULTI(1);

    private final int model;

    SelectModel(int model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return String.valueOf(model);
    }
}
