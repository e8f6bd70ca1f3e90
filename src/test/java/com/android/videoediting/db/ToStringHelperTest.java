/*
 * Checks that the helper prints the given object's simple class name, then its fields in order,
 * nulls included, inside braces.
 */
package com.android.videoediting.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToStringHelperTest {

    @Test
    public void listsFieldsInOrderAfterTheSimpleClassName() {
        assertEquals("String{a=1, b=null}", new ToStringHelper("x", null).addField("a", 1).addField("b", null).toString());
        assertEquals("Integer{}", new ToStringHelper(5, null).toString());
    }
}
