/*
 * Scores how closely a traced set of points follows a template outline, with all coordinates in a
 * unit square centred on (0.5,0.5). Each incoming sample was turned by an angle that grows with
 * its index, so `unrotate` undoes that first. `judge` then measures two things against the closed
 * outline polygon: the mean distance from the points to the outline (deviation), and the share of
 * evenly spaced outline points that have a trace point within a near distance (coverage). `Result`
 * compares both against the cutting thresholds.
 */
package com.zaltenia.blacksmithcraft.gem;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝石研磨のなぞり採点。
 *
 * なぞりの座標はサンプルごとに回転しているので、{@link #unrotate} で元の座標に戻してから
 * テンプレートの輪郭折れ線と照合する。
 */
public final class CutTrace {
  /**
   * Coverage is sampled at this many evenly spaced perimeter points, so it moves in steps of 1/64.
   */
  private static final int OUTLINE_SAMPLES = 64;

  private CutTrace() {
  }

  /** 中心(0.5,0.5)まわりに (x,y) を angle ラジアン回転した座標。 */
  public static float[] rotate(float x, float y, float angle) {
    float dx = x - 0.5f;
    float dy = y - 0.5f;
    float cos = (float) Math.cos(angle);
    float sin = (float) Math.sin(angle);
    // Standard 2D rotation about the centre: for example (1,0.5) turned by pi/2 gives (0.5,1),
    // give or take float rounding.
    return new float[] { 0.5f + dx * cos - dy * sin, 0.5f + dx * sin + dy * cos };
  }

  /**
   * サンプルiの座標を -spin*i だけ回転し、回転ぶんを打ち消した元の座標へ戻す。
   */
  public static List<List<Float>> unrotate(List<Float> rx, List<Float> ry, float spin) {
    // Only paired entries are used; any extra entries in the longer list are ignored.
    int count = Math.min(rx.size(), ry.size());
    List<Float> oxs = new ArrayList<>(count);
    List<Float> oys = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      // Sample i was turned by spin*i, so turning it by -spin*i restores it; sample 0 is left
      // unchanged.
      float[] p = rotate(rx.get(i), ry.get(i), -spin * i);
      oxs.add(p[0]);
      oys.add(p[1]);
    }
    // Index 0 holds the x list and index 1 the y list.
    return List.of(oxs, oys);
  }

  /**
   * Deviation is a mean distance in unit-square coordinates, and coverage is a fraction from 0 to
   * 1.
   */
  public record Result(float deviation, float coverage) {
    public boolean breaks(GemSettings.Cutting cfg) {
      return deviation > cfg.breakDeviation() || coverage < cfg.breakCoverage();
    }

    public boolean follows(GemSettings.Cutting cfg) {
      return deviation <= cfg.maxDeviation() && coverage >= cfg.minCoverage();
    }
  }

  public static Result judge(List<List<Float>> outline, List<Float> xs, List<Float> ys, float nearDistance) {
    int count = Math.min(xs.size(), ys.size());
    // No points, or an outline with fewer than two vertices, gives the fixed result of deviation 1
    // and coverage 0, which is then judged against the settings like any other result.
    if (count == 0 || outline.size() < 2) {
      return new Result(1.0f, 0.0f);
    }
    float deviation = 0.0f;
    for (int i = 0; i < count; i++) {
      // Each distance is to the nearest edge of the closed polygon, including the edge from the
      // last vertex back to the first.
      deviation += distanceToOutline(outline, xs.get(i), ys.get(i));
    }
    deviation /= count;
    int covered = 0;
    for (int s = 0; s < OUTLINE_SAMPLES; s++) {
      float[] point = pointOnOutline(outline, s / (float) OUTLINE_SAMPLES);
      for (int i = 0; i < count; i++) {
        // An outline sample counts at most once; the loop breaks at the first trace point close
        // enough.
        if (Math.hypot(xs.get(i) - point[0], ys.get(i) - point[1]) <= nearDistance) {
          covered++;
          break;
        }
      }
    }
    // For example, 48 of 64 samples within reach gives a coverage of 0.75.
    return new Result(deviation, covered / (float) OUTLINE_SAMPLES);
  }

  public static float distanceToOutline(List<List<Float>> outline, float x, float y) {
    float best = Float.MAX_VALUE;
    for (int i = 0; i < outline.size(); i++) {
      List<Float> a = outline.get(i);
      // The modulo wraps the last vertex back to the first, so the outline is treated as closed.
      List<Float> b = outline.get((i + 1) % outline.size());
      best = Math.min(best, distanceToSegment(x, y, a.get(0), a.get(1), b.get(0), b.get(1)));
    }
    return best;
  }

  private static float distanceToSegment(float x, float y, float ax, float ay, float bx, float by) {
    float dx = bx - ax;
    float dy = by - ay;
    float lengthSquared = dx * dx + dy * dy;
    // Projects the point onto the line and clamps t to the segment's ends; a zero-length segment
    // is treated as its start point.
    float t = lengthSquared == 0 ? 0 : Math.clamp(((x - ax) * dx + (y - ay) * dy) / lengthSquared, 0f, 1f);
    return (float) Math.hypot(x - (ax + t * dx), y - (ay + t * dy));
  }

  /** 輪郭を周長の fraction だけ進んだ位置。 */
  public static float[] pointOnOutline(List<List<Float>> outline, float fraction) {
    float total = 0.0f;
    float[] lengths = new float[outline.size()];
    for (int i = 0; i < outline.size(); i++) {
      List<Float> a = outline.get(i);
      List<Float> b = outline.get((i + 1) % outline.size());
      lengths[i] = (float) Math.hypot(b.get(0) - a.get(0), b.get(1) - a.get(1));
      total += lengths[i];
    }
    // Converts the fraction to a distance along the perimeter, so 0 is the first vertex and 0.5 is
    // halfway round.
    float distance = fraction * total;
    for (int i = 0; i < outline.size(); i++) {
      // The last-segment condition catches a distance left over from float rounding, and t is
      // capped at 1 so the result stays on the outline.
      if (distance <= lengths[i] || i == outline.size() - 1) {
        List<Float> a = outline.get(i);
        List<Float> b = outline.get((i + 1) % outline.size());
        float t = lengths[i] == 0 ? 0 : Math.min(1.0f, distance / lengths[i]);
        return new float[] { a.get(0) + (b.get(0) - a.get(0)) * t, a.get(1) + (b.get(1) - a.get(1)) * t };
      }
      distance -= lengths[i];
    }
    return new float[] { outline.getFirst().get(0), outline.getFirst().get(1) };
  }
}
