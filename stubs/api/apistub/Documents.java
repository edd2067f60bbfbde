/*
 * Files the API stand-in (see ApiServer) makes itself: an article's PDF (a minimal PDF 1.4 file built by
 * hand: one page of Helvetica text lines) and plain coloured PNG images for the seed's image URLs.
 */
package apistub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class Documents {

    private static final int LINE_CHARS = 88, MAX_LINES = 50;

    private Documents() {
    }

    /** The text of an HTML body: paragraphs kept as blank-line breaks, tags dropped, entities decoded. */
    static String plainText(String html) {
        if (html == null) return "";
        return html.replaceAll("(?i)</p>|<br\\s*/?>", "\n\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&").replaceAll("\n{3,}", "\n\n").trim();
    }

    /** One A4 page: the title in 16 pt, a by-line and the text in 11 pt, wrapped and cut to fit the page. */
    static byte[] pdf(String title, String byLine, String text) {
        List<String> lines = new ArrayList<>();
        lines.add(byLine);
        lines.add("");
        for (String paragraph : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.trim().split("\\s+")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > LINE_CHARS) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(line.toString());
        }
        if (lines.size() > MAX_LINES) {
            lines = new ArrayList<>(lines.subList(0, MAX_LINES - 1));
            lines.add("[...]");
        }
        StringBuilder content = new StringBuilder("BT\n/F1 16 Tf\n56 786 Td\n20 TL\n(" + pdfString(title) + ") Tj\n/F1 11 Tf\n14 TL\nT*\n");
        for (String line : lines) content.append('(').append(pdfString(line)).append(") Tj\nT*\n");
        content.append("ET");

        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        // Every character is one Latin-1 byte (see pdfString), so the offsets above are byte offsets.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A PDF string literal's text: escaped, typographic marks made plain, anything outside Latin-1 as '?'. */
    private static String pdfString(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.replace('\u2018', '\'').replace('\u2019', '\'').replace('\u201C', '"').replace('\u201D', '"')
                .replace('\u2013', '-').replace('\u2014', '-').replace("\u2026", "...").toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') out.append('\\');
            out.append(c < 32 || c > 255 ? '?' : c);
        }
        return out.toString();
    }

    /** A plain PNG of the given size (at most 2000 x 2000) in the colour given as hex "RRGGBB" (grey if none). */
    static byte[] png(int width, int height, String hexColor) {
        BufferedImage image = new BufferedImage(Math.max(1, Math.min(width, 2000)), Math.max(1, Math.min(height, 2000)),
                BufferedImage.TYPE_INT_RGB);
        Color color;
        try {
            color = new Color(Integer.parseInt(hexColor.replace("#", ""), 16));
        } catch (RuntimeException e) {
            color = Color.GRAY;
        }
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
