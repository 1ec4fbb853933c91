package com.zaltenia.blacksmithcraft.combat;

/** The hit by hit arithmetic of a dulling edge. */
public final class EdgeWear {

    private EdgeWear() {}

    /**
     * The edge after one struck hit.
     *
     * @param hitsPerPoint hits one point lasts at the head's retention
     * @return the edge, dulled a point when this hit used up the current one
     */
    public static Edge afterHit(Edge edge, int hitsPerPoint) {
        if (edge.points() <= 0) return edge; // a dull edge stays as it is
        int hits = edge.hits() + 1;
        // With 3 hits per point, Edge(5,1) becomes Edge(5,2), and Edge(5,2) becomes Edge(4,0). A
        // value of 1 or less costs a point on every hit.
        return hits >= hitsPerPoint ? new Edge(edge.points() - 1, 0) : new Edge(edge.points(), hits);
    }
}
