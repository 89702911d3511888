/*
 * The unification library: the basic linguistic term set (BLTS) of a group of hesitant linguistic
 * preference relations, and how much two labels with uniform triangular semantics overlap. Label i
 * of g labels has the feet (i-1)/(g-1) and (i+1)/(g-1) and its peak at i/(g-1).
 */
var unification = {
    // The label set with the most labels among the experts', the first one on a tie.
    getBLTS: function (preferences)
    {
        var blts = preferences[0].getDomain();
        for (var e = 1; e < preferences.length; e++)
        {
            if (preferences[e].getDomain().getLabelSet().getCardinality() > blts.getLabelSet().getCardinality())
            {
                blts = preferences[e].getDomain();
            }
        }
        return blts;
    },

    // sup over y of min(mu_i(y), mu_k(y)), label i of g labels against label k of h labels.
    overlap: function (i, g, k, h)
    {
        var first = {a: (i - 1) / (g - 1), b: i / (g - 1), c: (i + 1) / (g - 1)};
        var second = {a: (k - 1) / (h - 1), b: k / (h - 1), c: (k + 1) / (h - 1)};
        if (first.b == second.b)
        {
            return 1;
        }
        if (first.b > second.b)
        {
            var left = second;
            second = first;
            first = left;
        }
        if (first.c <= second.a)
        {
            return 0;
        }
        return (first.c - second.a) / ((first.c - first.b) + (second.b - second.a));
    }
};
