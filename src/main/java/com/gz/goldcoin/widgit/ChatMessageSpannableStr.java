/*
 * Builds one CharSequence from text parts, each painted in its own colour. Builder appends the
 * parts, and build wraps the result for reading through getMessageInfo.
 */
package com.gz.goldcoin.widgit;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * A text made of coloured parts.
 */
public class ChatMessageSpannableStr {
    private final CharSequence messageInfo;

    private ChatMessageSpannableStr(CharSequence messageInfo) {
        this.messageInfo = messageInfo;
    }

    public CharSequence getMessageInfo() {
        return messageInfo;
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();

        public Builder append(String part, int color) {
            // The span covers exactly the new part. For example, "ab" then "cde" gives colour
            // spans over 0–2 and 2–5. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge
            // out of this colour.
            int start = text.length();
            text.append(part);
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public ChatMessageSpannableStr build() {
            // The builder's own SpannableStringBuilder is stored without a copy, so appending
            // after build also changes the built message.
            return new ChatMessageSpannableStr(text);
        }
    }
}
