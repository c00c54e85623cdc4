/*
 * Pairs each row kind with a string code, matched against an article's image position, and an int
 * id used as the RecyclerView view type; the ids 1 to 10 are all distinct.
 */
package com.samsung.store.pick.detail;

public enum PickDetailHolderType {

    ONLY_TEXT("0", 1),
    TOP_LEFT_IMAGE("1", 5),
    TOP_RIGHT_IMAGE("2", 6),
    TOP_IMAGE("3", 4),
    BOTTOM_IMAGE("4", 3),
    PICK_TRACK("Track", 2),
    TITLE("Title", 8),
    HEADER("Header", 9),
    PICK_TRACK_HEADER("TrackHeader", 10),
    ERROR("Error", 7);

    String value;
    int id;
    PickDetailHolderType(String v, int i) {
        value = v;
        id = i;
    }

    public int getId () {
        return id;
    }
    public String getValue() {
        return value;
    }

    /**
     * Linear lookup by code; null or unmatched input gives ERROR, as an unmatched id does below.
     */
    public static PickDetailHolderType create(String value) {
        for (PickDetailHolderType t : PickDetailHolderType.values()) {
            if (t.getValue().equals(value)) {
                return t;
            }
        }
        return ERROR;
    }

    public static PickDetailHolderType create(int id) {
        for (PickDetailHolderType t : PickDetailHolderType.values()) {
            if (t.getId() == id) {
                return t;
            }
        }
        return ERROR;
    }
}
