/*
 * Runs the command line through Main.run with in-memory streams on the example problem, checking
 * the printed report and exit codes. It covers reaching the threshold, a threshold already met,
 * hitting the round limit, and an unknown label.
 */
package brilato.consensusmodel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /**
     * Asserts the exit code first, then returns stdout split into lines.
     */
    private List<String> run(int exitCode, String... args)
    {
        assertEquals(exitCode, Main.run(args, new PrintStream(out, true, UTF_8), new PrintStream(err, true, UTF_8)));
        return out.toString(UTF_8).lines().toList();
    }

    @Test
    void exampleReachesThresholdAfterRoundsAndChangesValuations()
    {
        // Arguments in order: problem, threshold mu, maximum rounds h_max, epsilon.
        List<String> lines = run(0, "examples/problem.txt", "0.85", "10", "0.5");
        assertEquals(List.of("consensus_model: Rodr\u00edguez et al. (2015)", "consensus_threshold: 0.85", "maxround: 10",
                "initial_consensus_degree: 0.74", "number_of_rounds_required: 3", "consensus_degree_achieved: 0.87",
                "round 1: consensus degree 0.74, advice per expert [2, 2, 4], after changes 0.75",
                "round 2: consensus degree 0.75, advice per expert [0, 3, 3], after changes 0.82",
                "round 3: consensus degree 0.82, advice per expert [0, 1, 2], after changes 0.87",
                "expert 1", "-; l; at least h; between l and h", "h; -; m; vh"), lines.subList(0, 12));
        // Six result lines and three round lines come first, then four five-line blocks: three
        // experts, each a header plus four rows, then the collective. The collective header
        // therefore falls at index 24.
        assertEquals("collective", lines.get(24));
    }

    @Test
    void thresholdAlreadyMetNeedsNoRound()
    {
        // A threshold of 0.7 is below the initial 0.74, so no advice is given. A round-1 record is
        // still saved, with advice null and an unchanged degree.
        List<String> lines = run(0, "examples/problem.txt", "0.7", "10", "0.5");
        assertTrue(lines.contains("number_of_rounds_required: 0"));
        assertTrue(lines.contains("round 1: consensus degree 0.74, advice per expert null, after changes 0.74"));
        assertTrue(lines.contains("-; at least m; at least vh; at least m"));
    }

    @Test
    void roundLimitStopsBelowThreshold()
    {
        // With at most two rounds, the run stops at 0.81, short of 0.95.
        List<String> lines = run(0, "examples/problem.txt", "0.95", "2", "0.5");
        assertTrue(lines.contains("number_of_rounds_required: 2"));
        assertTrue(lines.contains("consensus_degree_achieved: 0.81"));
        assertFalse(lines.stream().anyMatch(line -> line.startsWith("round 3")));
    }

    @Test
    void unknownLabelExitsWithOneLineNamingIt(@TempDir Path directory) throws IOException
    {
        // Both experts use labels l, m and h, so "hh" fails while parsing the first expert's first
        // row.
        Path problem = Files.writeString(directory.resolve("problem.txt"), "expert l m h\n-; hh\nm; -\nexpert l m h\n-; m\nm; -\n");
        run(1, problem.toString(), "0.85", "10", "0.5");
        assertEquals("unknown label 'hh'", err.toString().strip());
    }
}
