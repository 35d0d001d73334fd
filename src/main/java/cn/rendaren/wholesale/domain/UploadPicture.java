/*
 * Describes one picture to upload: a File, its name, a car image id and a selection flag. Its
 * static helpers never modify their argument; each returns a new object with one field set or
 * changed.
 */
package cn.rendaren.wholesale.domain;

import java.io.File;

/**
 * @用于： 图片上传数据类
 */

public class UploadPicture {

   public boolean isChange;//是否是选中状态
   public File file;
    public String imgName;//图片名

    public int carImgId;

    /**
     * 在源数据上设置图片资源，是否选中，将select变为false(因为有些图片是已经上传的，所以设置为false)
     * @param file
     * @param imgName
     * @return
     */
    public static UploadPicture setUpLoadPicture(final File file, int carImgId, final String imgName){
        UploadPicture upLoadPicture = new UploadPicture();
        // Only the reference is stored, so the new object and the caller share the same File.
        upLoadPicture.file = file;
        upLoadPicture.imgName = imgName;
        upLoadPicture.carImgId = carImgId;
        upLoadPicture.isChange = false;
        return upLoadPicture;
    }

    /**
     * 在源数据上，将select进行反向赋值
     * @param uploadPicture
     * @return
     */
    public static UploadPicture changeUpLoadSelect(UploadPicture uploadPicture){
        UploadPicture upLoadPicture = new UploadPicture();
        upLoadPicture.file = uploadPicture.file;
        upLoadPicture.imgName = uploadPicture.imgName;
        upLoadPicture.carImgId = uploadPicture.carImgId;
        // Flips the flag from true to false or from false to true; the caller must keep the
        // returned object for the change to count.
        upLoadPicture.isChange = !uploadPicture.isChange;
        return upLoadPicture;
    }

    /**
     * 在源数据上，改变图片的名字
     * @param uploadPicture
     * @param name
     * @return
     */
    public static UploadPicture changeImageName(UploadPicture uploadPicture,String name){
        UploadPicture upLoadPicture = new UploadPicture();
        upLoadPicture.file = uploadPicture.file;
        // Takes the name as given, null included; the other three fields are copied from the
        // input.
        upLoadPicture.imgName = name;
        upLoadPicture.carImgId = uploadPicture.carImgId;
        upLoadPicture.isChange = uploadPicture.isChange;
        return upLoadPicture;
    }
}
