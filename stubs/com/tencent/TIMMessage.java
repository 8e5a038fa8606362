// Stand-in for the Tencent IM SDK's message: a list of elements (see README).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }
}
