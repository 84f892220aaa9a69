package com.talberex.knowyou.utils;

import com.talberex.knowyou.info.ImageItem;

import java.util.List;

/**
 * @Description: 图片文件夹实体
 * @Package: com.talberex.knowyou.utils
 */

public class ImageBucket {
    /**
     * 图片列表
     */
    public List<ImageItem> imageList;

    /**
     * 图片数量
     */
    public int count = 0;

    /**
     * 文件夹名字
     */
    public String bucketName;
}
