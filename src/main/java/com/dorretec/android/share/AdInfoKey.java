package com.dorretec.android.share;

/**
 * Declares only the nested Type enum; there are no constant keys here.
 */
public interface AdInfoKey
{
    /**
     * 리퀘스트 타입 선언 get,post
     */
    public static enum Type
    {
        GET, POST
    }
}
