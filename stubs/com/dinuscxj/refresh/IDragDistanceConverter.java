// Stand-in for RecyclerRefreshLayout's drag distance converter (not served): maps the finger's drag to the content offset.
package com.dinuscxj.refresh;

public interface IDragDistanceConverter {
    float convert(float scrollDistance, float refreshDistance);
}
