package com.lzy.okgo.model;

import java.io.Serializable;

/** Stand-in for OkGo's com.lzy.okgo.model.Progress (download / upload progress). */
public class Progress implements Serializable {
    public long currentSize;
    public long totalSize = -1;
    public float fraction;
    public long speed;
}
