package com.brilavik.common;

import android.content.Context;

import com.brilavik.common.network.Nt;

public class MZUtils
{
    public static Nt.OnProgressbarListener getProgressbarListener(Context context)
    {
        return context instanceof Nt.OnProgressbarListener ? (Nt.OnProgressbarListener) context : null;
    }
}
