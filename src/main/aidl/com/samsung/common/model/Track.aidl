package com.samsung.common.model;

parcelable Track;
