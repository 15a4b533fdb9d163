/*
 * Checks FormulaPonto's two-step use: geraPolygon turns an encoded polyline and a width into a
 * route string, and verificaPontoDentroRota tests a point against that string. The answer comes
 * back in a map whose "dentroPonto" entry is "true" or "false", or "" when the route or the
 * position can't be read, so callers must handle three outcomes.
 */
package com.obrelix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormulaPontoTest {

    // (38.5,-120.2) (40.7,-120.95) (43.252,-126.453) in the encoded polyline format
    private static final String POLYLINE = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    private final FormulaPonto formula = new FormulaPonto();

    @Test
    public void pontoDentroOuForaDaRota() {
        String rota = formula.geraPolygon(POLYLINE, "500.0");
        // halfway along the first stretch, far from both of its ends
        assertEquals("true", formula.verificaPontoDentroRota("100", "39.6", "-120.575", rota).get("dentroPonto"));
        // about 1 km east of that point
        assertEquals("false", formula.verificaPontoDentroRota("100", "39.6", "-120.563", rota).get("dentroPonto"));
        // The same point, about 1 km off, counts as inside once the first argument grows from 100
        // to 1500, so that argument widens the margin around the route.
        assertEquals("true", formula.verificaPontoDentroRota("1500", "39.6", "-120.563", rota).get("dentroPonto"));
    }

    @Test
    public void rotaOuPosicaoIlegivelDaVazio() {
        assertEquals("", formula.geraPolygon("", "500.0"));
        assertEquals("", formula.verificaPontoDentroRota("100", "39.6", "-120.575", "").get("dentroPonto"));
        // The route here is raw text rather than a string made by geraPolygon, so only the empty
        // first argument is tested.
        assertEquals("", formula.verificaPontoDentroRota("", "39.6", "-120.575", "38.5,-120.2").get("dentroPonto"));
    }
}
