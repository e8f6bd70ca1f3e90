/*
 * Builds a "Name{a=1, b=2}" style string for a target object. addField turns each pair into text
 * at once, and toString joins the stored pairs after the target's simple class name.
 */
package com.android.videoediting.db;

import com.android.videoediting.animation.ParcelReader;

import java.util.ArrayList;
import java.util.List;

public final class ToStringHelper {
    public final List<String> fields;
    public final Object target;

    public ToStringHelper(Object target, Constants other) {
        ParcelReader.checkNotNull(target);
        this.target = target;
        fields = new ArrayList<>();
    }

    public final ToStringHelper addField(String name, Object value) {
        List<String> list = this.fields;
        ParcelReader.checkNotNull(name);
        // String.valueOf turns a null value into "null", so null fields still print.
        String strVal = String.valueOf(value);
        list.add(new StringBuilder(name.length() + 1 + strVal.length()).append(name).append("=").append(strVal).toString());
        return this;
    }

    @Override
    public final String toString() {
        // For a target of class Clip with id=7 and tag=null added, the result is "Clip{id=7,
        // tag=null}"; with no fields added it is "Clip{}".
        StringBuilder stringBuilder = new StringBuilder(100).append(this.target.getClass().getSimpleName()).append('{');
        int size = this.fields.size();
        for (int i = 0; i < size; i++) {
            stringBuilder.append(this.fields.get(i));
            // Only fields before the last get a trailing separator.
            if (i < size - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.append('}').toString();
    }
}
