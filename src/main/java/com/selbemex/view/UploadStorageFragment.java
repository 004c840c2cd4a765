package com.selbemex.view;

import android.support.v4.app.Fragment;

/**
 * 上传存储页：UploadListFragment 只创建它，没有页面显示它.
 */
public class UploadStorageFragment extends Fragment {
}
