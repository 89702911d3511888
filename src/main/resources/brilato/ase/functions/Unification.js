/*
 * Function Unification: each expert's relation (variable preferences) with every valuation as a
 * fuzzy set on the BLTS (variable blts). The value at BLTS label j is the largest overlap of j with
 * the labels the valuation covers. Returns a java.util.ArrayList, one relation per expert.
 */
var ArrayList = Java.type("java.util.ArrayList");
var FuzzySet = Java.type("brilato.domain.fuzzyset.FuzzySet");
var HLPR = Java.type("brilato.hlpr.HLPR");

var unifiedPreferences = new ArrayList();
var h = blts.getLabelSet().getCardinality();
for (var e = 0; e < preferences.length; e++)
{
    var n = preferences[e].getNumberOfAlternatives();
    var unified = new HLPR(n, blts);
    for (var l = 0; l < n; l++)
    {
        for (var k = 0; k < n; k++)
        {
            if (l != k)
            {
                var valuation = preferences[e].getValue(l, k);
                var envelope = valuation.getEnvelope();
                var g = valuation.getDomain().getLabelSet().getCardinality();
                var values = [];
                for (var j = 0; j < h; j++)
                {
                    values[j] = 0;
                    for (var i = envelope[0]; i <= envelope[1]; i++)
                    {
                        values[j] = Math.max(values[j], unification.overlap(i, g, j, h));
                    }
                }
                unified.setValue(l, k, new FuzzySet(blts.getLabelSet(), Java.to(values, "float[]")));
            }
        }
    }
    unifiedPreferences.add(unified);
}
unifiedPreferences;
