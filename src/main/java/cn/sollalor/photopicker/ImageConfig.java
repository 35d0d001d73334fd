package cn.sollalor.photopicker;

import java.io.Serializable;

/*
 * ImageConfig  图片筛选配置,随PhotoPickerIntent传递
 */

public class ImageConfig implements Serializable {
}
