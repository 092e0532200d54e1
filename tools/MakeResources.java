// Generates the game's resources into src/main/resources: the bitmap fonts (font.png/font.txt,
// font_small_grey.fte, font_small_red.fte), the image atlases logo/menu/trasa (.txt + .png), the
// placeholder PNGs, skiJump.mid, gameTexts.EEE (from a TSV) and the closed tracks trck1.tk..trck7.tk.
// Run from the project folder:  java tools/MakeResources.java [path/to/gameTexts.tsv]   (default tools/gameTexts.tsv)
import java.awt.*;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;
import javax.sound.midi.*;

/**
 * The static codes and adv arrays are filled by fontImage and then read by fte and texts. That is
 * why main builds the font images before writing the .fte files and the texts.
 */
public class MakeResources {
    static final File OUT = new File("src/main/resources");
    // glyphs 95..: ÀÁÂÃÄÇÈÉÊËÌÍÎÏÑÒÓÔÕÖÙÚÛÜàáâãäçèéêëìíîïñòóôõöùúûüÿßŒœÆæ¡¿ªº«»
    static final String EXTRA = "\u00C0\u00C1\u00C2\u00C3\u00C4\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF"
        + "\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D9\u00DA\u00DB\u00DC\u00E0\u00E1\u00E2\u00E3\u00E4\u00E7\u00E8\u00E9"
        + "\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F9\u00FA\u00FB\u00FC\u00FF\u00DF"
        + "\u0152\u0153\u00C6\u00E6\u00A1\u00BF\u00AA\u00BA\u00AB\u00BB";
    /**
     * 16 x 16 cells of 12 px give a 192 x 192 sheet with 256 glyph slots, the size of codes and
     * adv.
     */
    static final int CELL = 12, ROWS = 16, BASE = 10; // ink rows 0..9 above the baseline (accented capitals), 10..11 below
    static final char[] codes = new char[256];
    static final int[] adv = new int[256];
    /**
     * Used as a HashMap key in atlas. Record equality compares the name and the image object, so
     * two distinct images always get their own entries.
     */
    record Img(String name, BufferedImage im) {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        OUT.mkdirs();
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf")).deriveFont(10f);
        // Both calls use the same font, so the second one rewrites codes and adv with identical
        // values.
        BufferedImage grey = fontImage(font, 0xFFFFFFFF), red = fontImage(font, 0xFFFF3030);
        fte("font_small_grey"); fte("font_small_red");
        atlas("font", new Img("font_small_grey", grey), new Img("font_small_red", red));
        atlas("logo", rect("splash_1", 200, 120, 0xFF2060C0), rect("splash_2", 200, 120, 0xFFC03030), rect("splash_3", 200, 120, 0xFF30A040));
        atlas("menu", rect("sb_ok", 16, 14, 0xFF20B020), rect("sb_back", 16, 14, 0xFFD02020), rect("sb_cancel", 16, 14, 0xFFD02020),
            rect("sb_pause", 16, 14, 0xFFE0D020), rect("scroll_up", 12, 8, 0xFFFFFFFF), rect("scroll_down", 12, 8, 0xFFFFFFFF),
            rect("lock", 16, 16, 0xFF404040), rect("white_square", 8, 8, 0xFFFFFFFF), rect("banner_0", 16, 12, 0xFF004466),
            rect("banner_1", 16, 12, 0xFF2080A0), rect("lap_arrow_0", 16, 10, 0xFFFFFFFF), rect("lap_arrow_1", 16, 10, 0xFFC0C0C0),
            rect("arrow_left", 10, 20, 0xFFFFFFFF), rect("arrow_right", 10, 20, 0xFFFFFFFF), rect("menu_icon_0", 8, 24, 0xFF60B0E0),
            rect("menu_icon_1", 8, 24, 0xFF60B0E0), rect("menu_icon_2", 8, 24, 0xFF003C64), rect("menu_icon_3", 8, 24, 0xFF003C64),
            rect("menu_icon_4", 4, 24, 0xFF60B0E0), rect("menu_icon_5", 1, 24, 0xFF003C64), rect("hud_diod", 8, 8, 0xFF20D020),
            rect("hud_time", 64, 22, 0x80000000));
        atlas("trasa", rect("kart_35", 32, 40, 0xFFE02020), rect("kart_20", 32, 40, 0xFFD01818), rect("kart_10", 32, 40, 0xFFC01010),
            rect("kart_0", 32, 40, 0xFFB00808), rect("blue_gate_a", 30, 41, 0xFF1040D0), rect("red_gate_a", 30, 41, 0xFFD01010),
            rect("blue_stick_a", 8, 41, 0xFF1040D0), rect("red_stick_a", 8, 41, 0xFFD01010), rect("tree_1", 60, 85, 0xFF1E5A28),
            rect("supporter1", 33, 46, 0xFFF0D020), rect("elk_can", 45, 58, 0xFF7A4A20), rect("giant_ico", 48, 48, 0xFF3070D0),
            rect("slalom_ico", 48, 48, 0xFFD04040), rect("downhill_ico", 48, 48, 0xFF40A040), rect("minus_50", 40, 20, 0xFFE02020),
            rect("Hud_left", 24, 24, 0xFFF08000), rect("Hud_right", 24, 24, 0xFFF08000), rect("boost", 40, 16, 0xFFF0E020));
        // These images are written as separate PNGs and get no atlas entry.
        for (Img i : List.of(rect("splash", 240, 320, 0xFF102850), rect("sndTube0", 40, 40, 0xFF909090),
                rect("BackGround1", 240, 320, 0xFFE8F0FF), rect("Horiz1Texture1", 240, 48, 0xFF7080A0),
                rect("Horiz2Texture1", 240, 32, 0xFFA0B0C8), rect("Road1", 64, 100, 0xFFF4F8FF)))
            ImageIO.write(i.im(), "png", new File(OUT, i.name() + ".png"));
        midi();
        texts(args.length > 0 ? args[0] : "tools/gameTexts.tsv");
        tracks();
    }

    // ---------- fonts ----------
    static BufferedImage fontImage(Font font, int argb) {
        BufferedImage out = new BufferedImage(CELL * ROWS, CELL * ROWS, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < ROWS * ROWS; i++) {
            // Cells 0..94 hold ASCII 32..126 (cell 33 is 'A'). Cells 95..154 hold the 60 EXTRA
            // characters. Cells 155..255 get code 0 and stay blank.
            char c = i < 95 ? (char) (32 + i) : i - 95 < EXTRA.length() ? EXTRA.charAt(i - 95) : 0;
            codes[i] = c;
            // A space has no ink, so it keeps an advance of 4. Blank cells keep an advance of 0.
            adv[i] = c == ' ' ? 4 : 0;
            if (c == 0 || c == ' ') continue;
            double sx = 1, sy = 1;
            boolean[][] m;
            int[] b;
            while (true) { // shrink a glyph that does not fit the cell
                m = render(font.deriveFont(AffineTransform.getScaleInstance(sx, sy)), c);
                b = bounds(m);
                // The glyph's baseline sits at row 32 of the render. up is the number of ink rows
                // at or above row 31, and down is the number of rows at or below row 32. The ink
                // must be at most 10 px wide, leaving one outline column on each side, and fit 10
                // rows above and 2 below the baseline. The width is shrunk first, then the height,
                // in steps of 0.05.
                int up = 32 - b[1], down = b[3] - 31, w = b[2] - b[0] + 1;
                if (w > CELL - 2) sx -= 0.05; else if (up > BASE || down > CELL - BASE) sy -= 0.05; else break;
            }
            // This is the cell's top-left corner; cell 33 starts at (12, 24). The leftmost ink
            // column lands at ox + 1, and render row 32 lands at oy + BASE.
            int ox = i % ROWS * CELL, oy = i / ROWS * CELL, w = b[2] - b[0] + 1;
            for (int y = b[1]; y <= b[3]; y++)
                for (int x = b[0]; x <= b[2]; x++)
                    if (m[y][x]) out.setRGB(ox + 1 + x - b[0], oy + y - 32 + BASE, argb);
            // This pass runs only after the glyph is copied, and it reads only pixels inside the
            // same cell, so the outline never spills into a neighbour. Pixels it turns black are
            // skipped as sources, so the outline stays one pixel wide instead of growing across
            // the cell.
            for (int y = 0; y < CELL; y++) // 1 px black outline, where the cell has room for it
                for (int x = 0; x < CELL; x++) {
                    if (out.getRGB(ox + x, oy + y) != 0) continue;
                    boolean near = false;
                    for (int dy = -1; dy <= 1; dy++)
                        for (int dx = -1; dx <= 1; dx++) {
                            int px = x + dx, py = y + dy;
                            if (px >= 0 && py >= 0 && px < CELL && py < CELL) {
                                int v = out.getRGB(ox + px, oy + py);
                                if (v != 0 && v != 0xFF000000) near = true;
                            }
                        }
                    if (near) out.setRGB(ox + x, oy + y, 0xFF000000);
                }
            // The advance is the ink width plus the two outline columns.
            adv[i] = w + 2;
        }
        return out;
    }

    static boolean[][] render(Font f, char c) { // glyph drawn with its baseline at y = 32, pen at x = 8
        BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(f);
        g.setColor(Color.WHITE);
        g.drawString(String.valueOf(c), 8, 32);
        g.dispose();
        boolean[][] m = new boolean[48][48];
        // With antialiasing off, the alpha test just turns the drawn pixels into a boolean mask.
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) m[y][x] = (im.getRGB(x, y) >>> 24) > 127;
        return m;
    }

    static int[] bounds(boolean[][] m) {
        // This returns {minX, minY, maxX, maxY}. The starting values stay in place if the mask has
        // no ink.
        int[] b = {99, 99, -1, -1};
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 48; x++)
                if (m[y][x]) { b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y); b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y); }
        return b;
    }

    /**
     * Layout: int name length, the image name as single bytes, int sheet size, int cells per row,
     * then 256 entries of short char code, int x, int y and int advance. Both files share codes
     * and adv and differ only in the image name.
     */
    static void fte(String name) throws IOException {
        try (DataOutputStream d = new DataOutputStream(new FileOutputStream(new File(OUT, name + ".fte")))) {
            String img = name + ".png";
            d.writeInt(img.length());
            d.writeBytes(img);
            d.writeInt(CELL * ROWS);
            d.writeInt(ROWS);
            for (int i = 0; i < ROWS * ROWS; i++) {
                d.writeShort(codes[i]);
                d.writeInt(i % ROWS * CELL);
                d.writeInt(i / ROWS * CELL);
                d.writeInt(adv[i]);
            }
        }
    }

    // ---------- images and atlases ----------
    static Img rect(String name, int w, int h, int argb) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) im.setRGB(x, y, argb);
        return new Img(name, im);
    }

    /**
     * The width is 256 or the widest image, whichever is larger. Each shelf's height comes from
     * its first image, which is the tallest because of the sort. Example: for three 200 x 120
     * logos, the second one would end at 400 > 256, so they stack at y = 0, 120 and 240 in a 256 x
     * 360 atlas.
     */
    static void atlas(String name, Img... imgs) throws IOException { // shelf packing, tallest first
        int width = 256;
        for (Img i : imgs) width = Math.max(width, i.im().getWidth());
        Img[] sorted = imgs.clone();
        // Arrays.sort on objects is stable, so images of equal height keep their argument order.
        Arrays.sort(sorted, (a, b) -> b.im().getHeight() - a.im().getHeight());
        Map<Img, int[]> pos = new HashMap<>();
        int x = 0, y = 0, shelf = 0;
        for (Img i : sorted) {
            if (x + i.im().getWidth() > width) { x = 0; y += shelf; shelf = 0; }
            pos.put(i, new int[] {x, y});
            x += i.im().getWidth();
            shelf = Math.max(shelf, i.im().getHeight());
        }
        BufferedImage out = new BufferedImage(width, y + shelf, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        StringBuilder txt = new StringBuilder();
        // The text lines follow the argument order, not the packing order. Lines are joined by LF
        // with none after the last one.
        for (Img i : imgs) {
            int[] p = pos.get(i);
            g.drawImage(i.im(), p[0], p[1], null);
            if (txt.length() > 0) txt.append('\n');
            txt.append(i.name()).append(' ').append(p[0]).append(' ').append(p[1]).append(' ')
               .append(i.im().getWidth()).append(' ').append(i.im().getHeight());
        }
        g.dispose();
        ImageIO.write(out, "png", new File(OUT, name + ".png"));
        Files.write(new File(OUT, name + ".txt").toPath(), txt.toString().getBytes(StandardCharsets.US_ASCII));
    }

    // ---------- music ----------
    static void midi() throws Exception {
        // With 4 ticks per quarter note, one tick is a sixteenth, so the durations in notes are in
        // ticks.
        Sequence seq = new Sequence(Sequence.PPQ, 4);
        seq.createTrack().add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 0)); // 120 bpm
        Track t = seq.createTrack();
        t.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 80, 0), 0));
        // These are pitch and duration pairs. Each line adds up to 64 ticks, 128 in all, which is
        // 8 bars of 16 sixteenths.
        int[] notes = {72, 4, 76, 4, 79, 4, 76, 4, 77, 4, 81, 4, 79, 4, 76, 4, 74, 4, 77, 4, 76, 4, 72, 4, 74, 4, 71, 4, 72, 8,
                       76, 4, 79, 4, 84, 4, 79, 4, 81, 4, 77, 4, 79, 4, 76, 4, 77, 4, 74, 4, 76, 4, 72, 4, 74, 2, 76, 2, 74, 4, 72, 8}; // 8 bars: pitch, 16ths
        long tick = 0;
        for (int i = 0; i < notes.length; i += 2) {
            t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 96), tick));
            tick += notes[i + 1];
            // Each note is released one tick before the next one starts, so a note with a duration
            // of 2 sounds for a single tick.
            t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), tick - 1));
        }
        // The file is written as type 1 because the tempo and the notes are on separate tracks.
        MidiSystem.write(seq, 1, new File(OUT, "skiJump.mid"));
    }

    // ---------- texts ----------
    static void texts(String tsv) throws IOException {
        Path path = Paths.get(tsv);
        // A missing TSV is only a warning. The tracks are still generated after it.
        if (!Files.exists(path)) { System.out.println("WARNING: " + tsv + " not found, gameTexts.EEE not written"); return; }
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
            // This removes a UTF-8 byte order mark and Windows line ends so the first id and the
            // last column come out clean.
            line = line.replace("\uFEFF", "").replace("\r", "");
            // The -1 limit keeps trailing empty fields, so a row whose last translations are blank
            // still has the header's column count.
            if (!line.isEmpty()) rows.add(line.split("\t", -1));
        }
        // The header row gives the id column first, then one language name per column. An empty
        // file leaves no row to remove and throws.
        String[] head = rows.remove(0);
        int langs = head.length - 1;
        // Blank cells contribute '\0' to this string, which is why NUL is rejected separately
        // below.
        String glyphs = new String(codes);
        for (String[] r : rows) {
            if (r.length != head.length) fail(tsv + ": row " + r[0] + " has " + r.length + " columns, expected " + head.length);
            // Ids are written with writeBytes, one byte per char, so only printable ASCII without
            // spaces is allowed.
            if (!r[0].matches("[\\x21-\\x7E]+")) fail(tsv + ": id '" + r[0] + "' is not plain ASCII");
            for (int l = 1; l <= langs; l++) {
                if (r[l].length() >= 1024) fail(tsv + ": " + r[0] + "/" + head[l] + " is longer than 1023 characters");
                for (char c : r[l].toCharArray())
                    if (c == 0 || glyphs.indexOf(c) < 0)
                        fail(tsv + ": " + r[0] + "/" + head[l] + " uses '" + c + "' (U+" + String.format("%04X", (int) c) + "), which has no glyph in the fonts");
            }
        }
        // Layout: int id count; for each id, int index, int length, ASCII bytes, int index again.
        // Then int language count; for each language, its name and every row's text as int length
        // plus UTF-16 chars, followed by an int 0.
        try (DataOutputStream d = new DataOutputStream(new FileOutputStream(new File(OUT, "gameTexts.EEE")))) {
            d.writeInt(rows.size());
            for (int i = 0; i < rows.size(); i++) { d.writeInt(i); d.writeInt(rows.get(i)[0].length()); d.writeBytes(rows.get(i)[0]); d.writeInt(i); }
            d.writeInt(langs);
            for (int l = 1; l <= langs; l++) {
                d.writeInt(head[l].length());
                d.writeChars(head[l]);
                for (String[] r : rows) { d.writeInt(r[l].length()); d.writeChars(r[l]); }
                d.writeInt(0);
            }
        }
        System.out.println("gameTexts.EEE: " + rows.size() + " ids, " + langs + " languages");
    }

    /**
     * The process ends with exit code 1. Files written earlier in the run stay on disk.
     */
    static void fail(String msg) { System.err.println("ERROR: " + msg); System.exit(1); }

    // ---------- tracks ----------
    // S<len> straight, L<deg>:<len> / R<deg>:<len> arc to the left / right; A and B are straights whose
    // lengths are solved so that the loop ends GAP units before the start, heading back to it (+y).
    static final String[] TRACKS = {
        "S1200 S1000 L16:500 S1200 R12:400 S800 L32:800 S1000 L56:1000 A L40:700 S900 R16:500 S1000 L64:1100 S2500 L24:600 S1000 R24:600 S2000 L52:900 S1200 L40:800 S1500 R20:500 S900 L20:500 S1000 L88:1260 B",
        "S1270 S800 R36:600 S1200 L12:300 S1200 R52:900 A R48:800 S1500 L16:400 S1800 R72:1000 S2000 S1500 S2000 R40:700 S1000 L20:500 S1200 R72:1100 S1500 R24:600 S1000 L24:600 S1500 R88:1200 B",
        "S1270 L12:300 S800 R20:500 S800 L24:500 S700 R16:400 S800 L44:700 S600 R12:300 S600 L60:1000 A L24:500 S900 R24:500 S900 L88:1200 S1000 R20:400 S900 L20:400 S1270 S1270 S1000 L48:800 S900 R12:300 S1000 L52:800 S1270 R20:400 S900 L32:600 S900 R12:300 S600 L48:700 S400 L44:700 B",
        "S1270 S1270 S400 R20:500 S900 L24:500 S700 R88:900 S1200 R8:200 S800 L16:400 S900 R60:800 A R44:700 S1270 S1270 S800 L20:500 S900 R28:600 S1200 R80:1000 S1270 S1200 L16:400 S800 R16:400 S1000 R36:600 S700 L8:200 S600 R36:600 S600 R28:500 B",
        "S1270 S1270 S1270 S1270 L8:200 S1270 R8:200 S1270 L60:900 S800 L32:600 A L88:1200 S1270 S1270 S1270 L12:300 S1000 R24:500 S1000 L12:300 S1270 S1270 L88:1200 S1270 S1270 R12:300 S800 L16:400 S1000 L88:1200 B",
        "S1270 S1000 R24:400 S400 L32:500 S300 R28:500 S400 L16:300 S300 R40:600 S600 L20:400 S400 R52:800 S500 L12:300 S400 R36:600 A R32:500 S500 L24:400 S400 R40:600 S600 R44:700 S1270 S1000 L28:500 S400 R36:600 S1270 S600 R28:500 S400 L20:400 S500 R44:700 S600 R24:400 S500 L32:500 S400 R28:500 S1270 S700 R40:600 S500 L16:300 S500 R36:600 S400 R28:500 B",
        "S1270 S1270 S500 L40:800 S1000 R40:800 S1200 L64:1000 S900 R20:500 S700 L48:800 A L28:600 S1000 R28:600 S800 L88:1100 S1200 L12:300 S1000 R12:300 S1270 S1500 L36:700 S800 R20:500 S900 L76:1100 S1270 S1270 R36:700 S1000 L36:700 S800 L88:1200 B",
    };
    static final int GAP = 80;
    static final long[] SIN = new long[360], COS = new long[360];

    static void tracks() throws IOException {
        for (int d = 0; d < 360; d++) { // as MathUtil.init
            // Values are rounded to the nearest 1/4096; sin 30 gives 2048.
            SIN[d] = (long) Math.floor(Math.sin(Math.toRadians(d)) * 4096.0 + 0.5);
            COS[d] = (long) Math.floor(Math.cos(Math.toRadians(d)) * 4096.0 + 0.5);
        }
        for (int t = 0; t < TRACKS.length; t++) {
            String[] tok = TRACKS[t].split(" ");
            int turn = 0;
            for (String s : tok)
                if (s.charAt(0) == 'L' || s.charAt(0) == 'R') {
                    int deg = Integer.parseInt(s.substring(1, s.indexOf(':'))), len = Integer.parseInt(s.substring(s.indexOf(':') + 1));
                    // Arcs are traced in 4-degree steps, so deg must be a multiple of 4. Lengths
                    // are stored divided by 10 in one byte, hence at most 1270 and a multiple of
                    // 10. The last test requires at least 600/90 units per degree, so L88 needs at
                    // least 590.
                    if (deg % 4 != 0 || deg > 90 || len > 1270 || len % 10 != 0 || len * 90 < deg * 600) fail("trck" + (t + 1) + ": bad arc " + s);
                    turn += s.charAt(0) == 'L' ? deg : -deg;
                }
            // A total turn of exactly +360 or -360 means the layout makes a single loop.
            if (Math.abs(turn) != 360 || tok[0].charAt(0) != 'S') fail("trck" + (t + 1) + ": turns add up to " + turn + " or it does not start straight");
            // Newton on the simulated end point, over the lengths of A and B; closed exactly for the way the track
            // is raced: levels 8..14 (trck3 once, trck4 and trck5 always) mirror the turns (Course.read)
            boolean mir = t == 3 || t == 4;
            double a = 1000, b = 1000;
            for (int it = 0; it < 6; it++) {
                // The end point is also computed with A or B lengthened by 500, which gives
                // finite-difference estimates of how it moves with each length.
                double[] e = end(build(tok, a, b), mir), ea = end(build(tok, a + 500, b), mir), eb = end(build(tok, a, b + 500), mir);
                // The target end is (0, -GAP), so fx and fy are the remaining errors, and the j
                // values form the 2 x 2 Jacobian.
                double fx = e[0], fy = e[1] + GAP, j11 = (ea[0] - e[0]) / 500, j12 = (eb[0] - e[0]) / 500, j21 = (ea[1] - e[1]) / 500, j22 = (eb[1] - e[1]) / 500;
                double det = j11 * j22 - j12 * j21;
                // This is a Newton step through the inverse Jacobian. The result is rounded to a
                // multiple of 10 because lengths are stored divided by 10. The loop always runs
                // six iterations.
                a = Math.round((a - (j22 * fx - j12 * fy) / det) / 10) * 10.0;
                b = Math.round((b - (j11 * fy - j21 * fx) / det) / 10) * 10.0;
                if (a < 100 || b < 100) fail("trck" + (t + 1) + ": A or B would be too short (" + a + ", " + b + ")");
            }
            List<int[]> sec = build(tok, a, b);
            // The closing curve section goes last. Its fourth field sets 16 Bezier steps, so t
            // advances by 4096 / 16 = 256.
            sec.add(new int[] {2, 0, 0, 16});
            if (sec.size() > 127) fail("trck" + (t + 1) + ": too many sections");
            StringBuilder info = new StringBuilder();
            for (boolean mirror : new boolean[] {false, true}) {
                // trck1, trck2, trck6 and trck7 are checked only normal, trck4 and trck5 only
                // mirrored, and trck3 both ways.
                if (mirror ? t < 2 || t > 4 : t == 3 || t == 4) continue; // this way round the track is never raced
                double[] e = end(sec, mirror);
                double gap = Math.hypot(e[0], e[1]);
                info.append(String.format("; %s: length %.0f, closing gap %.0f, end heading %.1f", mirror ? "mirrored" : "normal", e[3], gap, e[2]));
                // The closing gap may be 110 units in the orientation Newton solved for and 400 in
                // the other one, which only trck3 mirrored uses. The end heading must be within 6
                // degrees of +y (90).
                if (e[3] < 32000 || e[3] > 36000 || gap > (mirror == mir ? 110 : 400) || Math.abs(e[2] - 90) > 6)
                    fail("trck" + (t + 1) + ": does not close well" + info);
            }
            try (DataOutputStream d = new DataOutputStream(new FileOutputStream(new File(OUT, "trck" + (t + 1) + ".tk")))) {
                d.writeByte(sec.size());
                // Each section is 5 bytes: type, length / 10, signed turn in degrees, steps, and a
                // zero. The file ends with an int 0.
                for (int[] s : sec) { d.writeByte(s[0]); d.writeByte(s[1] / 10); d.writeByte(s[2]); d.writeByte(s[3]); d.writeByte(0); }
                d.writeInt(0);
            }
            System.out.println("trck" + (t + 1) + ".tk: " + sec.size() + " sections, A=" + (int) a + " B=" + (int) b + info);
        }
    }

    static List<int[]> build(String[] tok, double a, double b) { // sections {type, length, turn, steps}
        List<int[]> sec = new ArrayList<>();
        for (String s : tok) {
            char k = s.charAt(0);
            if (k == 'L' || k == 'R') {
                int deg = Integer.parseInt(s.substring(1, s.indexOf(':')));
                sec.add(new int[] {1, Integer.parseInt(s.substring(s.indexOf(':') + 1)), k == 'L' ? deg : -deg, 0});
                continue;
            }
            int len = k == 'A' ? (int) a : k == 'B' ? (int) b : Integer.parseInt(s.substring(1));
            // Straights longer than 1270 are split into equal parts rounded to 10, so each fits
            // one byte. S2500 gives n = 2, two sections of 1250; S1270 stays a single section.
            int n = (len + 1269) / 1270;
            for (int i = 0; i < n; i++) sec.add(new int[] {0, (int) Math.round(len / (double) n / 10) * 10, 0, 0});
        }
        return sec;
    }

    // Track.load's arithmetic (fixed point, 4096 = 1 unit). Returns {x, y, heading} of the last node before the
    // closing curve (units, degrees) and, if the sections end with the closing curve, the total length.
    static double[] end(List<int[]> sec, boolean mirror) {
        // Nodes hold x, y and the length run so far, all as fixed-point values.
        List<long[]> n = new ArrayList<>(); // {x, y, z}
        n.add(new long[] {0, 0, 0});
        double[] r = new double[4];
        for (int[] s : sec) {
            long seg = (long) s[1] << 12;
            long[] last = n.get(n.size() - 1);
            if (s[0] == 0) {
                // The first straight has no direction to follow, so it heads along +y. Each
                // straight adds a node at its midpoint and one at its end.
                if (n.size() == 1) { add(n, 0, seg / 2); add(n, 0, seg); continue; }
                long[] d = norm(last[0] - n.get(n.size() - 2)[0], last[1] - n.get(n.size() - 2)[1]);
                add(n, last[0] + d[0] * seg / 2 / 4096, last[1] + d[1] * seg / 2 / 4096);
                add(n, last[0] + d[0] * seg / 4096, last[1] + d[1] * seg / 4096);
            } else if (s[0] == 1) {
                // Both divisions reduce to step = 4 * len / deg units, the chord for one 4-degree
                // step. L16:500 gives 125 units over 4 steps, 500 in total. Mirroring negates the
                // turn.
                long turn = (long) (mirror ? -s[2] : s[2]) << 12, step = Math.abs((seg << 12) / ((turn << 12) / 16384));
                long[] d = norm(last[0] - n.get(n.size() - 2)[0], last[1] - n.get(n.size() - 2)[1]);
                long angle = angleOf(d[0], d[1]), endAngle = angle + turn;
                // The angle is advanced before each test, so an arc adds exactly deg / 4 nodes and
                // none at its starting heading.
                while (turn > 0 ? (angle += 16384) <= endAngle : (angle -= 16384) >= endAngle) {
                    // Only the table index is wrapped to 0..359. The running angle may leave that
                    // range.
                    int deg = (int) (angle / 4096);
                    if (deg >= 360) deg -= 360;
                    if (deg < 0) deg += 360;
                    last = n.get(n.size() - 1);
                    add(n, last[0] + COS[deg] * step / 4096, last[1] + SIN[deg] * step / 4096);
                }
            } else { // closing cubic Bezier back to the first node
                long[] prev = n.get(n.size() - 2), first = n.get(0), second = n.get(1);
                r[0] = last[0] / 4096.0; r[1] = last[1] / 4096.0; r[2] = Math.toDegrees(Math.atan2(last[1] - prev[1], last[0] - prev[0]));
                // gap points from the last node to the first node at the origin, and gap[2] is its
                // length.
                long[] gap = norm(-last[0], -last[1]);
                long[] c1 = norm(last[0] - prev[0], last[1] - prev[1]), c2 = norm(first[0] - second[0], first[1] - second[1]);
                // The control points lie about 0.4 (1638 / 4096) of the gap away: one ahead of the
                // last node along its heading, the other behind the origin against the starting
                // direction. The end point is the origin, so its Bezier term drops out.
                long c1x = c1[0] * (1638 * gap[2] / 4096) / 4096 + last[0], c1y = c1[1] * (1638 * gap[2] / 4096) / 4096 + last[1];
                long c2x = c2[0] * (1638 * gap[2] / 4096) / 4096, c2y = c2[1] * (1638 * gap[2] / 4096) / 4096;
                for (long t = 4096 / s[3]; t <= 4096; t += 4096 / s[3]) {
                    long t2 = t * t / 4096, t3 = t * t2 / 4096, u = 4096 - t, u2 = u * u / 4096, u3 = u * u2 / 4096;
                    long x = (u3 * last[0] + 3 * t * u2 * c1x / 4096 + 3 * t2 * u * c2x / 4096) / 4096;
                    long y = (u3 * last[1] + 3 * t * u2 * c1y / 4096 + 3 * t2 * u * c2y / 4096) / 4096;
                    // 204800 is 50 units in fixed point.
                    if (sqrt(x * x / 4096 + y * y / 4096) <= 204800) break; // Track.load drops this node and closes
                    add(n, x, y);
                }
                long[] z = n.get(n.size() - 1);
                // The total is the length run to the last curve node plus the straight distance
                // from it back to the origin.
                r[3] = (z[2] + sqrt(z[0] * z[0] / 4096 + z[1] * z[1] / 4096)) / 4096.0;
                return r;
            }
        }
        // Sections from build have no closing curve, so the Newton runs end here with the plain
        // end point.
        long[] last = n.get(n.size() - 1), prev = n.get(n.size() - 2);
        return new double[] {last[0] / 4096.0, last[1] / 4096.0, Math.toDegrees(Math.atan2(last[1] - prev[1], last[0] - prev[0])), last[2] / 4096.0};
    }

    static void add(List<long[]> n, long x, long y) {
        long[] l = n.get(n.size() - 1);
        // Each square is divided by 4096 before the sum, so sqrt receives the squared distance in
        // fixed point.
        n.add(new long[] {x, y, l[2] + sqrt((x - l[0]) * (x - l[0]) / 4096 + (y - l[1]) * (y - l[1]) / 4096)});
    }

    /**
     * This returns floor(sqrt(v * 4096)), a fixed-point square root. v = 16384 (4.0) gives 8192
     * (2.0). The two loops correct any rounding of the double result, and zero or negative input
     * gives 0.
     */
    static long sqrt(long v) { // MathUtil.sqrt
        if (v <= 0) return 0;
        long m = v << 12, r = (long) Math.sqrt((double) m);
        while (r * r > m) r--;
        while ((r + 1) * (r + 1) <= m) r++;
        return r;
    }

    /**
     * Example: (3, 4) units gives a sum of 25 * 4096, a length of 5 * 4096, and a direction of
     * (2457, 3276). Vectors whose squared length is at most 1 are returned unchanged with length
     * 0.
     */
    static long[] norm(long x, long y) { // Vector2D.normalize: {x, y, length}
        long sum = x * x / 4096 + y * y / 4096;
        if (sum <= 1) return new long[] {x, y, 0};
        sum = sqrt(sum);
        return new long[] {(x << 12) / sum, (y << 12) / sum, sum};
    }

    // Vector2D.angleOf, degrees x 4096, with 180 - asin for x < 0 (the code has 360 - asin there, which would
    // point every arc that starts while heading west (-x) the wrong way)
    static long angleOf(long x, long y) {
        // val is the sine of the direction, times 4096. At 4096 or more the angle is 90 degrees;
        // otherwise it is interpolated between the table's neighbouring entries. a = 2048 stops at
        // d = 30 and gives 30 * 4096.
        long val = 4096 * y / sqrt((x * x + y * y) / 4096), a = Math.abs(val), angle;
        if (a >= 4096) angle = 368640;
        else {
            int d = 0;
            while (d < 89 && SIN[d + 1] <= a) d++;
            angle = d * 4096L + (a - SIN[d]) * 4096 / (SIN[d + 1] - SIN[d]);
        }
        if (val < 0) angle = -angle;
        // For x < 0 the result is 180 degrees (737280) minus the signed angle, which lands between
        // 90 and 270. Negative angles with x >= 0 are lifted by 360 degrees (1474560), so every
        // result lies in 0..360.
        if (x < 0) return 737280 - angle;
        return angle < 0 ? angle + 1474560 : angle;
    }
}
