/*
 * Names the Intent extra keys shared by the image pickers and CropHelper: a current position, the
 * selection limit, the picked image list and a bucket name.
 */
package com.dorsator.cxy.utils;

public class IntentConstants {
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

    /**
     *  选择图片的最大数目
     */
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";

    /**
     *  选择图片的列表集合
     */
    public static final String EXTRA_IMAGE_LIST = "image_list";

    public static final String EXTRA_BUCKET_NAME = "buck_name";
}
