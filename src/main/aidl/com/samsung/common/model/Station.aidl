package com.samsung.common.model;

parcelable Station;
