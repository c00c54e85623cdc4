// Stand-in for the chat link SDK's message builder (not served): collects the text, image and link button of one message.
package com.kakao.kakaolink;

import com.kakao.util.KakaoParameterException;

public class KakaoTalkLinkMessageBuilder {
    String text;
    String imageUrl;
    String buttonText;
    String buttonUrl;

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        if (text == null || text.isEmpty()) {
            throw new KakaoParameterException("text is empty");
        }
        this.text = text;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
        if (src == null || src.isEmpty()) {
            throw new KakaoParameterException("image src is empty");
        }
        // Width and height are ignored here, while the library's builder sends them with the
        // image.
        this.imageUrl = src;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addWebButton(String text, String url) throws KakaoParameterException {
        if (text == null || text.isEmpty() || url == null || url.isEmpty()) {
            throw new KakaoParameterException("button text or url is empty");
        }
        this.buttonText = text;
        this.buttonUrl = url;
        return this;
    }
}
