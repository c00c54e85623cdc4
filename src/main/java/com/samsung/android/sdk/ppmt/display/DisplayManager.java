/*
 * Picks how a card is shown and holds the static helpers shared by every display implementation.
 * getDisplayManager turns a display-type string into a notification or popup manager, whose
 * display method receives the card Bundle and a DisplayResultHandler. The decode helpers turn
 * image paths or a resource id into Bitmaps and throw ImageDecodingException rather than return
 * null. getActionList gathers indexed action bundles from the card, and getClickIntent repacks
 * them into an intent addressed to PpmtReceiver; getDeleteIntent builds the matching clear intent.
 */
package com.samsung.android.sdk.ppmt.display;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.PpmtReceiver;
import com.samsung.android.sdk.ppmt.content.CardData;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;

import java.util.ArrayList;

public abstract class DisplayManager {

    public abstract void display(Context context, Bundle cursor, DisplayResultHandler displayResultHandler);
    public abstract boolean clear(Context context, int id);

    /**
     * Only "1" (notification) and "2" (popup) are recognised; any other value, null included,
     * yields null, so callers must check the result.
     */
    public static DisplayManager getDisplayManager(String cardDisplayType) {
        DisplayManager displayManager;

        if ("1".equals(cardDisplayType))
            displayManager = new NotificationDisplayManager();
        else if ("2".equals(cardDisplayType))
            displayManager = new PopupDisplayManager();
        else
            displayManager = null;

        return displayManager;
    }

    public static Bitmap decodeFile(Context context, String path, int id) throws InternalCardException.ImageDecodingException {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(path)) {
            bitmap = BitmapFactory.decodeFile(Uri.parse(path).getPath());
            if (bitmap == null)
                throw new InternalCardException.ImageDecodingException();
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            if (bitmap == null)
                throw new InternalCardException.ImageDecodingException();
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String path) throws InternalCardException.ImageDecodingException {
        // Rejected before Uri.parse, which does not accept null; unlike the two-argument overload
        // there is no resource fallback.
        if (path == null)
            throw new InternalCardException.ImageDecodingException();

        Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(path).getPath());
        if (bitmap == null)
            throw new InternalCardException.ImageDecodingException();
        else
            return bitmap;
    }

    public static ArrayList<Bitmap> decodeFileList(ArrayList<String> pathList) throws InternalCardException.ImageDecodingException {
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        Bitmap bitmap;
        // Fails fast: the first undecodable path throws, and no partial list is returned.
        for (String path : pathList) {
            bitmap = decodeFile(path);
            bitmapList.add(bitmap);
        }
        return bitmapList;
    }

    public static ArrayList<Bundle> getActionList(Bundle cursor, String category) {
        ArrayList<Bundle> bundleList = new ArrayList<>();
        int index = 0;
        // Keys are the category plus a 0-based index, such as category+"0" and category+"1".
        // Reading stops at the first missing index or at MAX_ACTION_COUNT, so a gap hides every
        // later action.
        while (index < CardData.MAX_ACTION_COUNT) {
            Bundle bundle = cursor.getBundle(category + index);
            if (bundle == null)
                break;
            bundleList.add(bundle);
            index++;
        }
        return bundleList;
    }

    public static Intent getClickIntent(Context context, String mid, String targetId, ArrayList<Bundle> bundleList) {
        Intent intent = new Intent(context, PpmtReceiver.class);
        // This data URI differs from the one in getDeleteIntent, so the two intents do not compare
        // equal under Intent.filterEquals, which ignores extras.
        intent.setData(Uri.parse("card_click"));
        intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
        intent.putExtra("extra_action", "card_click");
        intent.putExtra("mid", mid);
        intent.putExtra("targetid", targetId);
        // Actions are renumbered from 0 as card_action0, card_action1 and so on, in list order.
        for (int i = 0; i < bundleList.size(); i++) {
            intent.putExtra("card_action" + i, bundleList.get(i));
        }
        return intent;
    }

    public static Intent getDeleteIntent(Context context, String mid, String targetId) {
        Intent intent = new Intent(context, PpmtReceiver.class);
        intent.setData(Uri.parse("card_clear"));
        intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
        intent.putExtra("extra_action", "card_clear");
        intent.putExtra("mid", mid);
        intent.putExtra("targetid", targetId);
        return intent;
    }


}
