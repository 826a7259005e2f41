/*
 * Checks that a value added with plusAssign is the very object that the built message returns.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import l.c.c.h_2;

import org.junit.Test;

public class BuilderDslTest {
    @Test
    public void plusAssignedValueIsInTheBuiltMessage() {
        h_2 value = new h_2();
        BuilderDsl dsl = BuilderDsl.Companion.create(new ValueMessage.Builder());
        dsl.plusAssign(value);
        assertSame(value, dsl.build().getValue());
    }
}
