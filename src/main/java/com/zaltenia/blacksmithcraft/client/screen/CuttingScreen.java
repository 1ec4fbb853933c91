/*
 * Implements a trace-based gem cutting screen. A left press inside the square area starts a trace,
 * and each container tick then adds the last known cursor position as a normalized point, up to a
 * cap. Releasing the button sends the points to the server. Drawing and labels both read the
 * shared trace, the tracing flag and the cutting settings from GemData. The outline is drawn
 * rotated by spin once per recorded point, and each point's distance is measured after undoing the
 * rotation that applied when it was placed. The coverage and deviation figures are recomputed
 * every frame.
 */
package com.zaltenia.blacksmithcraft.client.screen;

import com.zaltenia.blacksmithcraft.gem.CutTrace;
import com.zaltenia.blacksmithcraft.gem.CuttingMenu;
import com.zaltenia.blacksmithcraft.gem.GemData;
import com.zaltenia.blacksmithcraft.gem.GemSettings;
import com.zaltenia.blacksmithcraft.network.CutPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * トレース型カットの画面。左ボタンを押している間、カーソル位置を containerTick ごとに
 * 軌跡へ足していき、離すと軌跡をサーバーへ送る。コースは点の数に応じて回転し、
 * 凡例、カバー/偏差の数値と帯、距離で染めた軌跡、判定を表示する。
 */
public class CuttingScreen extends AbstractContainerScreen<CuttingMenu> {

    /**
     * The trace area is an AREA-pixel square at this offset from the image corner, and positions
     * inside it are divided by AREA to give 0 to 1.
     */
    private static final int AREA_X = 12;
    private static final int AREA_Y = 22;
    private static final int AREA = 140;
    private static final int PANEL_X = 162;
    private static final int PANEL_W = 128;

    /**
     * MAX_POINTS caps the trace and also stops the rotation from advancing, because the spin is
     * counted per point.
     */
    private static final int OUTLINE_SAMPLES = 240;
    private static final int MAX_POINTS = 512;

    private static final int BACKGROUND = 0xFF3B2E26;
    private static final int PANEL = 0xFF2A211C;
    private static final int BORDER_LIGHT = 0xFF8A6A3E;
    private static final int BORDER_DARK = 0xFF1A1411;
    private static final int TRACK = 0xFF151110;
    private static final int TEXT = 0xFFEADBC0;
    private static final int TEXT_DIM = 0xFF8C7C66;
    private static final int GEM = 0xFF3A5A6A;
    private static final int OUTLINE = 0xFFFFE680;
    private static final int NEAR = 0xFF60E060;
    private static final int FAR = 0xFFFF5040;
    private static final int MARKER = 0xFFF0F0F0;

    /**
     * Each entry is a normalized {x, y}, and index i was recorded while the course was turned by
     * spin times i.
     */
    private final List<float[]> trace = new ArrayList<>();
    private boolean tracing;
    /**
     * Screen coordinates of the cursor, written by drag and frame updates and read by
     * containerTick.
     */
    private double lastX, lastY;
    private boolean pressedOnce;

    public CuttingScreen(CuttingMenu menu, Inventory inventory, Component title) {
        // The 298 by 186 image leaves room for the area on the left and the panel from x 162 to
        // 290.
        super(menu, inventory, title, 298, 186);
    }

    /**
     * Picks the template at the menu's index, or returns an empty list when no settings are
     * loaded; callers treat fewer than two points as no course.
     */
    private List<List<Float>> outline() {
        return GemData.settings()
                .map(s -> s.templates().get(menu.template()))
                .map(GemSettings.Template::points)
                .orElse(List.of());
    }

    /**
     * Returns null outside the square, so a press elsewhere is left to the superclass; for
     * example, a click 70 pixels past the area's left edge gives x equal to 0.5.
     */
    private float[] toArea(double mx, double my) {
        float x = (float) (mx - leftPos - AREA_X) / AREA;
        float y = (float) (my - topPos - AREA_Y) / AREA;
        return x < 0 || y < 0 || x > 1 || y > 1 ? null : new float[] {x, y};
    }

    /** 軌跡の回転を打ち消してから、コースに沿っているかを判定する */
    private CutTrace.Result judge(List<List<Float>> outline, GemSettings.Cutting cutting) {
        List<Float> xs = new ArrayList<>(), ys = new ArrayList<>();
        for (float[] p : trace) {
            xs.add(p[0]);
            ys.add(p[1]);
        }
        // Undoes the rotation that each point had when it was placed, so the points can be
        // compared with the unrotated outline.
        List<List<Float>> turned = CutTrace.unrotate(xs, ys, cutting.spin());
        return CutTrace.judge(outline, turned.get(0), turned.get(1), cutting.nearDistance());
    }

    private float spin() {
        // With no settings the spin is zero and nothing rotates.
        return GemData.settings().map(s -> s.cutting().spin()).orElse(0f);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Points are added per tick, not per mouse event, so holding the cursor still still adds
        // points and advances the rotation. Clamping, unlike toArea, pins a cursor that has left
        // the area to the edge; 20 pixels past the right side gives x equal to 1.
        if (tracing && trace.size() < MAX_POINTS) {
            float x = Math.clamp((float) (lastX - leftPos - AREA_X) / AREA, 0f, 1f);
            float y = Math.clamp((float) (lastY - topPos - AREA_Y) / AREA, 0f, 1f);
            trace.add(new float[] {x, y});
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        float[] p = toArea(event.x(), event.y());
        // Only a left press inside the area starts tracing, and it discards any earlier trace.
        if (event.button() == 0 && p != null) {
            tracing = true;
            lastX = event.x();
            lastY = event.y();
            trace.clear();
            trace.add(p);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // A drag only moves the remembered cursor, and the next tick turns it into a point.
        if (tracing) {
            lastX = event.x();
            lastY = event.y();
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (tracing) {
            tracing = false;
            // Sends the whole trace, even a single point, and keeps it, so it stays drawn and
            // judged until the next press.
            List<Float> xs = new ArrayList<>(), ys = new ArrayList<>();
            for (float[] p : trace) {
                xs.add(p[0]);
                ys.add(p[1]);
            }
            ClientPlayNetworking.send(new CutPayload(xs, ys));
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Runs every frame, so the cursor is followed even when no drag event arrives.
        if (tracing) {
            lastX = mouseX;
            lastY = mouseY;
        }
        int x = leftPos, y = topPos;
        bevel(graphics, x, y, imageWidth, imageHeight, BACKGROUND);
        int ax = x + AREA_X, ay = y + AREA_Y;
        graphics.fill(ax - 1, ay - 1, ax + AREA + 1, ay + AREA + 1, BORDER_DARK);
        graphics.fill(ax, ay, ax + AREA, ay + AREA, GEM);

        List<List<Float>> outline = outline();
        float nearD = GemData.settings().map(s -> s.cutting().nearDistance()).orElse(0f);
        // コースは軌跡の点数ぶん回転させて描く。トレース中はティック間も補間する
        float spin = spin() * Math.max(0, trace.size() - 1)
                + (tracing && trace.size() < MAX_POINTS ? partialTick * spin() : 0f);

        // コースと、いま通った点。点はコースとの距離で染まる
        if (outline.size() >= 2) {
            // With a spin of 0.05 and 11 points, the course is turned by 0.5, plus partialTick
            // times 0.05 while the trace is still growing.
            for (int i = 0; i < OUTLINE_SAMPLES; i++) {
                float[] p = CutTrace.pointOnOutline(outline, i / (float) OUTLINE_SAMPLES);
                // Each sample is rotated, rounded to a pixel and drawn as a 2 by 2 dot.
                p = CutTrace.rotate(p[0], p[1], spin);
                int px = ax + Math.round(p[0] * AREA);
                int py = ay + Math.round(p[1] * AREA);
                graphics.fill(px, py, px + 2, py + 2, OUTLINE);
            }
        }
        for (int i = 0; i < trace.size(); i++) {
            float[] p = trace.get(i);
            int px = ax + Math.round(p[0] * AREA);
            int py = ay + Math.round(p[1] * AREA);
            // 距離は、その点を置いた時点の回転を戻した位置で測る
            float[] home = CutTrace.rotate(p[0], p[1], -spin() * i);
            // Without a usable outline every point counts as far.
            boolean near = outline.size() >= 2
                    && CutTrace.distanceToOutline(outline, home[0], home[1]) <= nearD;
            graphics.fill(px - 1, py - 1, px + 1, py + 1, near ? NEAR : FAR);
        }

        // The panel is drawn in the background, so the labels from extractLabels appear on top of
        // it.
        bevel(graphics, x + PANEL_X - 4, ay - 4, PANEL_W + 6, 148, PANEL);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the image, so PANEL_X is used without leftPos.
        graphics.text(this.font, this.title, 10, 8, TEXT, true);
        Component hint = Component.translatable("gui.blacksmithcraft.cut_hint");
        graphics.text(this.font, hint, 10, 170, TEXT_DIM, true);

        int px = PANEL_X, py = AREA_Y;
        py = legend(graphics, px, py, OUTLINE, "gui.blacksmithcraft.cut_legend.outline");
        py = legend(graphics, px, py, NEAR, "gui.blacksmithcraft.cut_legend.near");
        py = legend(graphics, px, py, FAR, "gui.blacksmithcraft.cut_legend.far");

        GemSettings.Cutting cutting = GemData.settings().map(GemSettings::cutting).orElse(null);
        List<List<Float>> outline = outline();
        // Without settings or a course, only the legend is shown.
        if (cutting == null || outline.size() < 2) return;
        // An empty trace gets a zero result instead of being judged.
        CutTrace.Result result = trace.isEmpty()
                ? new CutTrace.Result(0f, 0f) : judge(outline, cutting);

        // 数値とその帯。どちらも判定と同じ Result と Cutting から出る
        py += 6;
        // Fractions become whole percentages; for example, 0.734 shows as 73.
        int coverage = Math.round(result.coverage() * 100), need = Math.round(cutting.minCoverage() * 100);
        graphics.text(this.font, Component.translatable("gui.blacksmithcraft.cut_coverage", coverage, need), px, py, TEXT, true);
        // The fill shows coverage and the marker sits at the required minimum.
        bar(graphics, px, py + 10, result.coverage(), cutting.minCoverage(),
                result.coverage() >= cutting.minCoverage() ? NEAR : FAR);
        py += 22;
        int deviation = Math.round(result.deviation() * 100), maxDeviation = Math.round(cutting.maxDeviation() * 100);
        // An empty trace is never shown as straight.
        boolean straight = !trace.isEmpty() && result.deviation() <= cutting.maxDeviation();
        graphics.text(this.font, Component.translatable("gui.blacksmithcraft.cut_deviation",
                trace.isEmpty() ? "-" : deviation, maxDeviation), px, py, TEXT, true);
        // Deviation is scaled by twice the limit, so the limit marker sits at half the bar. With a
        // maximum of 0.1, a deviation of 0.05 fills a quarter, and anything at or above 0.2 fills
        // the whole bar.
        bar(graphics, px, py + 10, trace.isEmpty() ? 0f : result.deviation() / (2 * cutting.maxDeviation()), 0.5f,
                straight ? NEAR : FAR);

        py += 26;
        if (!trace.isEmpty()) {
            // Breaking takes precedence over following, and the text is green only when the trace
            // follows without breaking.
            boolean ok = result.follows(cutting);
            boolean broke = result.breaks(cutting);
            Component verdict = Component.translatable(broke ? "gui.blacksmithcraft.cut_danger"
                    : ok ? "gui.blacksmithcraft.cut_ok" : "gui.blacksmithcraft.cut_not_yet");
            graphics.textWithWordWrap(this.font, verdict, px, py, PANEL_W - 4, ok && !broke ? NEAR : FAR);
        }
    }

    /**
     * Draws one swatch and its text, then returns the y for the next row, 11 pixels down.
     */
    private int legend(GuiGraphicsExtractor graphics, int x, int y, int color, String key) {
        graphics.fill(x, y + 1, x + 7, y + 8, color);
        graphics.text(this.font, Component.translatable(key), x + 10, y, TEXT_DIM, true);
        return y + 11;
    }

    private static void bar(GuiGraphicsExtractor graphics, int x, int y, float fraction, float marker, int color) {
        int w = PANEL_W - 6;
        graphics.fill(x - 1, y - 1, x + w + 1, y + 6, BORDER_DARK);
        graphics.fill(x, y, x + w, y + 5, TRACK);
        // The fill fraction is clamped to the bar width, but the marker position is not.
        graphics.fill(x, y, x + Math.round(w * Math.clamp(fraction, 0f, 1f)), y + 5, color);
        int mx = x + Math.round(w * marker);
        graphics.fill(mx, y - 2, mx + 1, y + 7, MARKER);
    }

    /**
     * Layers a dark rectangle, a light one short by a pixel, and the fill inset by one. This
     * leaves a light top-left edge and a dark bottom-right edge.
     */
    private static void bevel(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int fill) {
        graphics.fill(x, y, x + w, y + h, BORDER_DARK);
        graphics.fill(x, y, x + w - 1, y + h - 1, BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }
}
