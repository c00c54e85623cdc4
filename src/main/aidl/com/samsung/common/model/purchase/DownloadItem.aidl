package com.samsung.common.model.purchase;

parcelable DownloadItem;
