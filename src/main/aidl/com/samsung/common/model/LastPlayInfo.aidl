package com.samsung.common.model;

parcelable LastPlayInfo;
