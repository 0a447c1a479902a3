/*
 * Checks that units survive DatabaseFunc's text encoding and decoding unchanged, and how
 * PUnit.newInstanceFromPattern handles short, null-key and quoted patterns.
 */
package ComplexModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dbPackage.DatabaseFunc;

import java.util.Arrays;
import java.util.List;

import jalmeTec.GrammarQueries.LemType;

import org.junit.Test;

public class PUnitTest {

    @Test
    public void patternsRoundTripThroughUnitEncoding() {
        List<PUnit> units = Arrays.asList(new PUnit(LemType.LEM, 5, "кот", false),
                new PUnit(LemType.RAW, 0, "и", true), new PUnit(LemType.LEM, 12, "синий кит", false));
        String text = DatabaseFunc.encodeUnits(units);
        // Fields are joined with " spl " in the order type, key, name, flag, and units with " | ";
        // a name with a space, such as "синий кит", stays whole.
        assertEquals("LEM spl 5 spl кот spl false | RAW spl 0 spl и spl true | LEM spl 12 spl синий кит spl false", text);
        List<PUnit> back = DatabaseFunc.decodeUnits(text);
        assertEquals(units, back);
        // The RAW unit with the true flag decodes as a stop word with key 0.
        assertTrue(back.get(1).isSW() && back.get(1).getKey() <= 0);
        // Both null and empty text decode to empty lists.
        assertTrue(DatabaseFunc.decodeUnits(null).isEmpty() && DatabaseFunc.decodeUnits("").isEmpty());
        // A pattern with three fields instead of four gives null.
        assertNull(PUnit.newInstanceFromPattern("LEM spl 5 spl кот"));
        // A "null" key gives a null sym, and two such units still compare equal.
        assertNull(PUnit.newInstanceFromPattern("LEM spl null spl кот spl TRUE").getSym());
        assertEquals(PUnit.newInstanceFromPattern("LEM spl null spl кот spl TRUE"),
                PUnit.newInstanceFromPattern("LEM spl null spl кот spl TRUE"));
        PUnit quoted = new PUnit(LemType.LEM, 7, "д'артаньян", false);
        // An apostrophe in the name survives toString and parsing back.
        assertEquals("д'артаньян", PUnit.newInstanceFromPattern(quoted.toString()).getName());
        // Only the key-5 unit yields a sym; the key-0 RAW unit and the null-key unit are left out.
        assertEquals(Arrays.asList(5), PUnit.toSyms(Arrays.asList(units.get(0), units.get(1),
                PUnit.newInstanceFromPattern("LEM spl null spl кот spl false"))));
    }
}
