package com.drasato.ielts.tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an lrc lyric file. Lines look like "[mm:ss.xx]text"; a line may carry several time tags,
 * each giving its own statement with the same text. Tags without digits ([ti:...], [ar:...]) are
 * ignored. A time tag with empty text is kept as a statement, since callers take the next
 * statement's time as the end of a line. Statements are sorted by time.
 */
public class LrcUtils {

    /** One time tag at the start of what is left of a line: minutes, seconds (with fraction). */
    private static final Pattern TIME_TAG = Pattern.compile("^\\[(\\d+):(\\d+(?:[.:]\\d+)?)\\]");

    private final List<Statement> mLrcList = new ArrayList<Statement>();

    /**
     * Parses the file at lrcPath (UTF-8).
     *
     * @throws IOException when the file can't be read
     */
    public LrcUtils(String lrcPath) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(lrcPath), "UTF-8"));
        try {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (first) {
                    if (line.startsWith("\uFEFF")) {
                        line = line.substring(1);
                    }
                    first = false;
                }
                parseLine(line.trim());
            }
        } finally {
            reader.close();
        }
        // Stable sort, so statements at the same time keep file order.
        Collections.sort(mLrcList, new Comparator<Statement>() {
            @Override
            public int compare(Statement a, Statement b) {
                return Double.compare(a.time, b.time);
            }
        });
    }

    private void parseLine(String line) {
        List<Double> times = new ArrayList<Double>();
        String rest = line;
        Matcher m = TIME_TAG.matcher(rest);
        while (m.find()) {
            double minutes = Double.parseDouble(m.group(1));
            String sec = m.group(2);
            // "ss:xx" is read as "ss.xx".
            int colon = sec.indexOf(':');
            if (colon >= 0) {
                sec = sec.substring(0, colon) + "." + sec.substring(colon + 1);
            }
            times.add(minutes * 60 + Double.parseDouble(sec));
            rest = rest.substring(m.end());
            m = TIME_TAG.matcher(rest);
        }
        String lyric = rest.trim();
        for (Double t : times) {
            mLrcList.add(new Statement(t, lyric));
        }
    }

    public List<Statement> getLrcList() {
        return mLrcList;
    }

    /**
     * One lyric line and its start time in seconds.
     */
    public static class Statement {
        private final double time;
        private final String lyric;

        public Statement(double time, String lyric) {
            this.time = time;
            this.lyric = lyric;
        }

        /** Start time in seconds. */
        public double getTime() {
            return time;
        }

        public String getLyric() {
            return lyric;
        }
    }
}
