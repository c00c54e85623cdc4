package com.samsung.common.model;

parcelable AudioQuality;
