/*
 * Builds a closed chain of track nodes from course sections read from a stream, then answers
 * queries against it in 12-bit fixed point, where 4096 is 1.0. load must run first: it links nodes
 * so that each node's prev is the next node along the track and next is the one behind, closes the
 * loop, and sets each node's scale and three lookup nodes. locateNode turns a track distance and
 * lateral offset into a position and heading. traceRoute uses it to project the nodes ahead, and
 * the objects of the sections passed, into view coordinates. The gate generators place objects
 * along the track and record them in items.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

final class Track {
    /**
     * Multiplier on the lateral offset in locateNode; e.g. lateral 1000 on heading (0, 4096) moves
     * x by 1000*150*4096/4096 = 150000.
     */
    public static int curveScale = 150;
    /**
     * Sections met by the latest traceRoute walk, in walk order; a section is added again only
     * when the walk enters it from a different one.
     */
    private Vector routeSections = new Vector(3, 2);
    /**
     * Rebuilt by every traceRoute from the smoothed heading, then reused to map world offsets into
     * view coordinates.
     */
    private Matrix2D projection = new Matrix2D();
    /**
     * Scratch vectors shared by the projection loops, so those loops allocate nothing per node or
     * object.
     */
    private Vector2D tempVec = new Vector2D();
    private Vector2D tempOut = new Vector2D();
    /**
     * 16384 is 4.0 in the 12-bit scale; arcs turn their heading by this much per node, which is 4
     * degrees, because an angle divided by 4096 gives the degree index into the sine and cosine
     * tables.
     */
    private static long fixedUnit = 16384L;
    /**
     * Set to 0 whenever items is rebuilt or cleared.
     */
    public int cursor = 0;
    /**
     * TimeSpan entries for generated gates, in increasing distance. Null until a generator or
     * clearItems runs, and reset needs it non-null.
     */
    public Vector items = null;
    /**
     * Node at distance 0. Once load closes the loop, the last node's prev is this node and this
     * node's next is the last node.
     */
    public Particle firstNode;
    /**
     * Lookup starts for locateNode. Each sits three nodes behind the first node past a quarter,
     * half or three quarters of totalLength, so a search that begins there starts behind its
     * target.
     */
    private Particle quarterNode;
    private Particle halfNode;
    private Particle threeQuarterNode;
    /**
     * appendNode keeps this at the newest node's distance; load finally sets it to the full lap,
     * closing segment included.
     */
    public long totalLength;
    /**
     * Sections in stream order; reset clears and drops them.
     */
    private Course[] sections;
    /**
     * Objects projected by the latest traceRoute: the caller's external ones first, then every
     * object of each section in routeSections.
     */
    public Vector placedItems = new Vector();
    /**
     * Holds the previous call's smoothed heading rather than a position; an x below -40960 means
     * there is none yet.
     */
    public Vector2D lastPos = new Vector2D();

    public Track() {
        this.firstNode = null;
    }

    /**
     * Finds the node whose segment contains distance. It writes to outDir the unit heading toward
     * the following node, and to outPos the point that far along, shifted sideways by lateral. A
     * non-null hint is where the walk starts; otherwise a stored lookup node is chosen.
     */
    Particle locateNode(long distance, long lateral, Particle hint, Vector2D outPos, Vector2D outDir) {
        Particle cur = hint;
        // Each threshold adds 204800 (50.0) past its fraction, so the chosen lookup node, which
        // lies before that fraction, is behind the target; e.g. distance totalLength/4 + 100 still
        // starts at firstNode.
        if (hint == null) {
            if (distance < this.totalLength / 4L + 204800L) {
                cur = this.firstNode;
            } else if (distance < this.totalLength / 2L + 204800L) {
                cur = this.quarterNode;
            } else if (distance < this.totalLength * 3L / 4L + 204800L) {
                cur = this.halfNode;
            } else {
                cur = this.threeQuarterNode;
            }
        }
        // Walks forward until a node passes distance, then steps back one node to the one whose
        // segment holds it. Reaching the open end, or the wrap to firstNode whose distance drops
        // to 0, stops at the last node instead.
        while (true) {
            if (cur.distance > distance) {
                cur = cur.next;
                break;
            }
            if (cur.prev == null || cur.prev.distance <= cur.distance) {
                break;
            }
            cur = cur.prev;
        }
        // Null only when the step back leaves the chain, which happens at firstNode of a chain
        // that is not yet closed.
        if (cur == null) {
            return null;
        }
        // Offset into the segment; at the last node of a closed chain, this segment is the closing
        // one toward firstNode.
        long remaining = distance - cur.distance;
        outDir.x = cur.prev.posX - cur.posX;
        outDir.y = cur.prev.posY - cur.posY;
        outDir.normalize();
        // The heading has unit length in the 4096 scale, so dividing by 4096 keeps the distance in
        // track units; e.g. remaining 8192 on heading (4096, 0) moves x by 8192.
        outPos.x = cur.posX + remaining * outDir.x / 4096L;
        outPos.y = cur.posY + remaining * outDir.y / 4096L;
        // The sideways shift uses the heading turned a quarter turn, (y, -x), so a given sign of
        // lateral always means the same side relative to travel.
        outPos.x += lateral * (long)curveScale * outDir.y / 4096L;
        outPos.y += lateral * (long)curveScale * (-outDir.x) / 4096L;
        return cur;
    }

    /**
     * Prepares a view at distance. It finds the start node and heading, smooths the heading, and
     * projects nodes ahead into view space up to maxDepth. It then collects and projects the
     * objects of the sections passed. Returns the located node, or null when none is found.
     */
    public final Particle traceRoute(long distance, long lateral, Particle hint, long maxDepth, Vector2D outPos, Vector2D outDir, TrackObject[] externalItems, int count) {
        int i;
        Particle cur;
        Particle start = this.locateNode(distance, lateral, null, outPos, outDir);
        if (start == null) {
            return null;
        }
        // Blends the new heading with the stored one: 1229/8192 (about 15%) new and 6963/8192 old.
        // The weights sum to 8192, so the mix stays near unit length before it is renormalised.
        // This is skipped on the first call after load, while lastPos still holds its sentinel.
        if (this.lastPos.x > -40960L) {
            outDir.x = (1229L * outDir.x + 6963L * this.lastPos.x) / 8192L;
            outDir.y = (1229L * outDir.y + 6963L * this.lastPos.y) / 8192L;
            outDir.normalize();
        }
        // Stores the smoothed heading for the next call's blend.
        this.lastPos.x = outDir.x;
        this.lastPos.y = outDir.y;
        this.routeSections.removeAllElements();
        // The projection comes from the smoothed heading, so view coordinates are relative to that
        // heading rather than the raw segment's.
        Matrix2D.computeInverse(outDir, this.projection);
        cur = start;
        // Begins one node behind the located one, so the segment under the viewpoint is projected
        // too.
        if (start.next != null) {
            cur = cur.next;
        }
        this.routeSections.addElement(cur.shape);
        Course currentSection = cur.shape;
        Particle anchor = cur;
        long traversed = 0L;
        // Caches each node's view position on the node, then steps forward while both the node's
        // view depth and the summed segment lengths stay within maxDepth. It stops at the open
        // end, or before returning to the anchor on a closed loop.
        while (true) {
            this.tempVec.x = cur.posX - outPos.x;
            this.tempVec.y = cur.posY - outPos.y;
            this.projection.transformPoint(this.tempVec, this.tempOut);
            cur.viewX = this.tempOut.x;
            cur.viewY = this.tempOut.y;
            if (cur.shape != currentSection) {
                this.routeSections.addElement(cur.shape);
                currentSection = cur.shape;
            }
            if (cur.viewY <= maxDepth && traversed <= maxDepth && cur.prev != null && cur.prev != anchor) {
                cur = cur.prev;
                traversed += cur.length;
                continue;
            }
            break;
        }
        // Rebuilt on every call: the caller's first count external objects, then every object of
        // the sections passed.
        this.placedItems.removeAllElements();
        for (i = 0; i < count; ++i) {
            this.placedItems.addElement(externalItems[i]);
        }
        int sectionCount = this.routeSections.size();
        i = 0;
        while (i < sectionCount) {
            int objCount = ((Course)this.routeSections.elementAt(i)).count();
            int j = 0;
            while (j < objCount) {
                this.placedItems.addElement(((Course)this.routeSections.elementAt(i)).get(j));
                ++j;
            }
            ++i;
        }
        // Projects every collected object, including those behind the viewer or beyond maxDepth;
        // no culling happens here.
        for (i = 0; i < this.placedItems.size(); ++i) {
            TrackObject obj = (TrackObject)this.placedItems.elementAt(i);
            this.tempVec.x = obj.worldX - outPos.x;
            this.tempVec.y = obj.worldY - outPos.y;
            this.projection.transformPoint(this.tempVec, this.tempOut);
            obj.viewX = this.tempOut.x;
            obj.viewY = this.tempOut.y;
        }
        // Returns the located node, not the anchor one step behind it.
        return start;
    }

    /**
     * Averages scale over the located node and the three nodes ahead of it; with no located node
     * it returns 4096, which is 1.0.
     */
    public final long getSegmentSpan(long distance, long lateral, Particle hint, Vector2D outPos, Vector2D outDir) {
        Particle cur = this.locateNode(distance, lateral, hint, outPos, outDir);
        if (cur == null) {
            return 4096L;
        }
        return (cur.scale + cur.prev.scale + cur.prev.prev.scale + cur.prev.prev.prev.scale) / 4L;
    }

    /**
     * Starting at hint, walks forward while a node's cached viewY is at most depth, and gives up
     * with null after more than 60 steps. It then interpolates the view x at which the segment
     * between that node and the one behind it crosses depth, writes only outPos.x, and returns the
     * node behind. Needs view positions from a prior traceRoute.
     */
    public static Particle findPosition(long depth, Particle hint, Vector2D outPos) {
        Particle node = hint;
        int safety = 0;
        while (node.viewY <= depth) {
            node = node.prev;
            if (++safety > 60) {
                return null;
            }
        }
        long nextX = node.next.viewX;
        long nextY = node.next.viewY;
        long curX = node.viewX;
        long curY = node.viewY;
        // Linear interpolation nextX + (curX - nextX)(depth - nextY)/(curY - nextY); e.g. behind
        // (0, 10), ahead (20, 30) and depth 20 give (20*10 + 0)/20 = 10.
        outPos.x = ((curX - nextX) * (depth - nextY) + nextX * (curY - nextY)) / (curY - nextY);
        return node.next;
    }

    /**
     * Starts a fresh chain with a single node at the origin with scale 4096. Sets lastPos to
     * -409600, below traceRoute's -40960 check, so the next traceRoute sees no previous heading.
     */
    private void initTrack(long startX, long startY, Course courseType) {
        this.firstNode = new Particle();
        this.firstNode.posX = 0L;
        this.firstNode.posY = 0L;
        this.firstNode.distance = 0L;
        this.firstNode.prev = null;
        this.firstNode.next = null;
        this.firstNode.shape = courseType;
        this.firstNode.scale = 4096L;
        this.totalLength = 0L;
        this.lastPos.x = -409600L;
        this.lastPos.y = -409600L;
    }

    /**
     * Counts nodes forward from firstNode and stops at a null prev or at the wrap back to
     * firstNode, so it works on both open and closed chains.
     */
    private int countNodes() {
        if (this.firstNode == null) {
            return 0;
        }
        int count = 1;
        Particle node = this.firstNode;
        while (node.prev != null && node.prev != this.firstNode) {
            node = node.prev;
            ++count;
        }
        return count;
    }

    /**
     * Steps index nodes forward from firstNode and returns null if the chain ends first; on a
     * closed chain, an index past the end wraps round.
     */
    private Particle nodeAt(int index) {
        if (this.firstNode == null) {
            return null;
        }
        Particle node = this.firstNode;
        int i = 0;
        while (i != index) {
            if ((node = node.prev) == null) {
                return null;
            }
            ++i;
        }
        return node;
    }

    /**
     * Adds a node after the current last one, which is found by following prev until it is null,
     * so it must only run while the chain is still open. The new node's length and distance come
     * from the straight segment to it, totalLength is updated, and callers set its shape.
     */
    private Particle appendNode(long x, long y) {
        if (this.firstNode == null) {
            System.out.println("ERROR: m_pFirstTrackNode is null...");
        }
        Particle last = this.firstNode;
        while (last.prev != null) {
            last = last.prev;
        }
        long dx = x - last.posX;
        long dy = y - last.posY;
        // Each squared component is divided by 4096 before summing, which keeps the fixed-point
        // product in the 12-bit scale before MathUtil.sqrt.
        long segLen = MathUtil.sqrt(dx * dx / 4096L + dy * dy / 4096L);
        last.prev = new Particle();
        last.prev.posX = x;
        last.prev.posY = y;
        last.prev.scale = 4096L;
        last.prev.distance = last.distance + segLen;
        last.prev.length = segLen;
        last.prev.next = last;
        last.prev.prev = null;
        this.totalLength = last.prev.distance;
        return last.prev;
    }

    /**
     * Locates the node at 819200 (200.0) along the track and adds a type 1 object to that node's
     * section. The object uses the fixed world coordinates (0, 0, 40960) and trackDistance 40960,
     * not the located position.
     */
    public final void placeStartItem() {
        Vector2D pos = new Vector2D();
        Vector2D dir = new Vector2D();
        TimeSpan ts = null;
        Particle start = this.locateNode(819200L, 0L, null, pos, dir);
        if (start != null) {
            TrackObject trackObj = TrackObject.create(1, 0L, 0L, 40960L);
            trackObj.trackDistance = 40960L;
            start.shape.addSorted(trackObj);
        }
    }

    /**
     * Rebuilds items with gates of kinds 10 and 11 in turn, from distance 10240000 (2500.0) for as
     * long as the distance stays within totalLength. Each gate goes into its node's section and
     * gets a matching TimeSpan in items.
     */
    public final void generateGiantGates() {
        this.items = new Vector();
        Vector2D pos = new Vector2D();
        Vector2D dir = new Vector2D();
        TimeSpan ts = null;
        long distance = 10240000L;
        long lateral = 4096L;
        int[] gateTypes = new int[]{10, 11};
        int idx = 0;
        // The do-while places a first gate even when totalLength is below the start distance.
        do {
            int gateKind = gateTypes[idx];
            idx = 1 - idx;
            if (gateKind == 10) {
                // The lateral offset falls in [-1000, 999] for either kind.
                lateral = MathUtil.abs(PseudoRandom.next()) % 2000 - 1000;
            } else if (gateKind == 11) {
                lateral = MathUtil.abs(PseudoRandom.next()) % 2000 - 1000;
            }
            Particle start = this.locateNode(distance, lateral, null, pos, dir);
            if (start != null) {
                TrackObject trackObj = TrackObject.create(gateKind, pos.x, 0L, pos.y);
                trackObj.trackDistance = distance;
                start.shape.addSorted(trackObj);
                ts = new TimeSpan();
                ts.lateral = lateral;
                ts.distance = distance;
                // passLeft is true only for kind 10.
                ts.passLeft = gateKind == 10;
                this.items.addElement(ts);
            }
            // + binds tighter than <<, so the gap is (r % 200 + 700) << 12, between 700.0 and
            // 899.0; e.g. r % 200 = 50 gives 750 << 12 = 3072000.
            distance += (long)(MathUtil.abs(PseudoRandom.next()) % 200 + 700 << 12);
        } while (distance <= this.totalLength);
        this.cursor = 0;
    }

    /**
     * Follows generateGiantGates with kinds 12 and 13, wider lateral offsets in [-2000, 1999] and
     * shorter gaps of (r % 80 + 400) << 12, between 400.0 and 479.0; passLeft is true only for
     * kind 12.
     */
    public final void generateSlalomGates() {
        this.items = new Vector();
        Vector2D pos = new Vector2D();
        Vector2D dir = new Vector2D();
        TimeSpan ts = null;
        long distance = 10240000L;
        long lateral = 4096L;
        int[] gateTypes = new int[]{12, 13};
        int idx = 0;
        do {
            int gateKind = gateTypes[idx];
            idx = 1 - idx;
            if (gateKind == 12) {
                lateral = MathUtil.abs(PseudoRandom.next()) % 4000 - 2000;
            } else if (gateKind == 13) {
                lateral = MathUtil.abs(PseudoRandom.next()) % 4000 - 2000;
            }
            Particle start = this.locateNode(distance, lateral, null, pos, dir);
            if (start != null) {
                TrackObject trackObj = TrackObject.create(gateKind, pos.x, 0L, pos.y);
                trackObj.trackDistance = distance;
                start.shape.addSorted(trackObj);
                ts = new TimeSpan();
                ts.lateral = lateral;
                ts.distance = distance;
                ts.passLeft = gateKind == 12;
                this.items.addElement(ts);
            }
            distance += (long)(MathUtil.abs(PseudoRandom.next()) % 80 + 400 << 12);
        } while (distance <= this.totalLength);
        this.cursor = 0;
    }

    /**
     * Empties the gate list and resets cursor; objects already added to sections are left in
     * place.
     */
    public final void clearItems() {
        this.items = new Vector();
        this.cursor = 0;
    }

    /**
     * Reads a signed byte count of sections, lets each Course read itself, then builds the node
     * chain one section at a time. Straights and arcs extend from the current end heading, or from
     * +y or angle 0 when only one node exists, and either may close the loop when it lands near
     * firstNode. Afterwards load fixes totalLength, the lookup nodes and each node's scale. The
     * data must close the loop, because those final steps follow firstNode.next.
     */
    public final void load(DataInputStream in) throws IOException {
        byte sectionCount = in.readByte();
        this.sections = new Course[sectionCount];
        for (int i = 0; i < sectionCount; ++i) {
            this.sections[i] = new Course();
            this.sections[i].read(in);
        }
        this.firstNode = null;
        int length = this.sections.length;
        sectionLoop:
        for (int i = 0; i < length; ++i) {
            Course section = this.sections[i];
            if (section.type == Course.STRAIGHT) {
                // straight segment, closes the loop when it ends near the first node
                long segLength = section.length << 12;
                // Whichever kind comes first creates the starting node.
                int nodeCount = this.countNodes();
                if (nodeCount == 0) {
                    this.initTrack(0L, 0L, section);
                    nodeCount = 1;
                }
                // With one node there is no heading yet, so the first straight runs along +y from
                // the origin, adding a middle node and an end node.
                if (nodeCount == 1) {
                    Particle midNode = this.appendNode(0L, segLength / 2L);
                    midNode.shape = section;
                    Particle endNode = this.appendNode(0L, segLength);
                    endNode.shape = section;
                } else {
                    // The heading comes from the last two nodes; nodeAt counts from firstNode, so
                    // these are the node before the end and the current end.
                    Particle beforeLast = this.nodeAt(nodeCount - 2);
                    Particle lastNode = this.nodeAt(nodeCount - 1);
                    Vector2D dir = new Vector2D();
                    dir.x = lastNode.posX - beforeLast.posX;
                    dir.y = lastNode.posY - beforeLast.posY;
                    dir.normalize();
                    // The middle node goes first, at half the length along the heading.
                    Particle midNode = this.appendNode(lastNode.posX + dir.x * segLength / 2L / 4096L, lastNode.posY + dir.y * segLength / 2L / 4096L);
                    midNode.shape = section;
                    // If the end would fall within 819 (0.2) of firstNode on both axes, no end
                    // node is added: the middle node links directly to firstNode, and the closing
                    // segment's length completes totalLength.
                    if (MathUtil.abs(lastNode.posX + dir.x * segLength / 4096L - this.firstNode.posX) < 819L
                            && MathUtil.abs(lastNode.posY + dir.y * segLength / 4096L - this.firstNode.posY) < 819L) {
                        midNode.prev = this.firstNode;
                        this.firstNode.next = midNode;
                        long closingLength = MathUtil.sqrt((this.firstNode.posX - midNode.posX) * (this.firstNode.posX - midNode.posX) / 4096L
                                + (this.firstNode.posY - midNode.posY) * (this.firstNode.posY - midNode.posY) / 4096L);
                        this.totalLength = midNode.distance + closingLength;
                    } else {
                        Particle endNode = this.appendNode(lastNode.posX + dir.x * segLength / 4096L, lastNode.posY + dir.y * segLength / 4096L);
                        endNode.shape = section;
                    }
                }
            } else if (section.type == Course.ARC) {
                // arc built from fixed angle steps
                long turnAngle = section.turn << 12;
                long segLength = section.length << 12;
                // Length per 4-degree step, since (turnAngle << 12) / fixedUnit is the step count
                // in the 12-bit scale. E.g. turn 90 and length 180 give 92160 steps (22.5) and
                // stepLength (737280 << 12) / 92160 = 32768 (8.0). Nodes then go at 4, 8, ... 88
                // degrees, 22 in all, because the next angle, 92, passes 90.
                long stepLength = MathUtil.abs((segLength << 12) / ((turnAngle << 12) / Track.fixedUnit));
                int nodeCount = this.countNodes();
                long angle = 0L;
                if (nodeCount == 0) {
                    this.initTrack(0L, 0L, section);
                    nodeCount = 1;
                }
                // The start angle is the last segment's heading, or 0 when only one node exists.
                if (nodeCount != 1) {
                    Particle beforeLast = this.nodeAt(nodeCount - 2);
                    Particle lastNode = this.nodeAt(nodeCount - 1);
                    Vector2D dir = new Vector2D();
                    dir.x = lastNode.posX - beforeLast.posX;
                    dir.y = lastNode.posY - beforeLast.posY;
                    dir.normalize();
                    angle = Vector2D.angleOf(dir);
                }
                long endAngle = angle + turnAngle;
                Particle current = this.nodeAt(nodeCount - 1);
                while (true) {
                    // Advances the angle one step in the turn's direction before each node. Once
                    // it passes endAngle, the arc ends and the next section begins, so the last
                    // step may stop short of the full turn.
                    if (turnAngle > 0L ? (angle += Track.fixedUnit) > endAngle : (angle -= Track.fixedUnit) < endAngle) {
                        continue sectionLoop;
                    }
                    Vector2D dir = new Vector2D();
                    // Integer degrees, wrapped once into 0..359 for the table lookup.
                    int degree = (int)(angle / 4096L);
                    if (degree >= 360) {
                        degree -= 360;
                    }
                    if (degree < 0) {
                        degree += 360;
                    }
                    dir.x = MathUtil.cosTable[degree];
                    dir.y = MathUtil.sinTable[degree];
                    // Each node is one chord of stepLength from the previous node, along the
                    // stepped heading.
                    Particle node = this.appendNode(current.posX + dir.x * stepLength / 4096L, current.posY + dir.y * stepLength / 4096L);
                    node.shape = section;
                    // Landing within 819 (0.2) of firstNode on both axes closes the loop. The new
                    // node is dropped by linking the node before it to firstNode, totalLength gets
                    // that closing chord, and the rest of the arc is skipped.
                    if (MathUtil.abs(node.posX - this.firstNode.posX) < 819L && MathUtil.abs(node.posY - this.firstNode.posY) < 819L) {
                        Particle previous = node.next;
                        previous.prev = this.firstNode;
                        this.firstNode.next = previous;
                        long closingLength = MathUtil.sqrt((previous.posX - this.firstNode.posX) * (previous.posX - this.firstNode.posX) / 4096L
                                + (previous.posY - this.firstNode.posY) * (previous.posY - this.firstNode.posY) / 4096L);
                        this.totalLength = previous.distance + closingLength;
                        continue sectionLoop;
                    }
                    current = node;
                }
            } else if (section.type == Course.CLOSING_CURVE) {
                // cubic Bezier curve back to the first node
                int steps = section.steps;
                // A closing curve needs at least two nodes so that a heading exists; with fewer
                // nodes it adds nothing.
                int nodeCount = this.countNodes();
                if (nodeCount >= 2) {
                    // Finds the last node, also stopping at a wrap back to firstNode.
                    Particle lastNode = this.firstNode;
                    while (lastNode.prev != null && lastNode.prev != this.firstNode) {
                        lastNode = lastNode.prev;
                    }
                    Vector2D startPoint = new Vector2D();
                    startPoint.x = lastNode.posX;
                    startPoint.y = lastNode.posY;
                    Vector2D endPoint = new Vector2D();
                    endPoint.x = this.firstNode.posX;
                    endPoint.y = this.firstNode.posY;
                    Vector2D gap = new Vector2D();
                    gap.x = endPoint.x - startPoint.x;
                    gap.y = endPoint.y - startPoint.y;
                    // gap becomes the unit direction and gapLength its length; that length scales
                    // both control arms.
                    long gapLength = gap.normalize();
                    // The start control continues the last segment's heading past the end node by
                    // 1638/4096 (0.4) of gapLength, so the curve leaves along the track's current
                    // heading.
                    Vector2D startControl = new Vector2D();
                    startControl.x = startPoint.x - lastNode.next.posX;
                    startControl.y = startPoint.y - lastNode.next.posY;
                    startControl.normalize();
                    startControl.x *= 1638L * gapLength / 4096L;
                    startControl.x /= 4096L;
                    startControl.y *= 1638L * gapLength / 4096L;
                    startControl.y /= 4096L;
                    startControl.x += startPoint.x;
                    startControl.y += startPoint.y;
                    // The end control lies beyond firstNode on the line from its following node
                    // through it, also at 0.4 of gapLength, so the curve arrives along the track's
                    // starting heading.
                    Vector2D endControl = new Vector2D();
                    endControl.x = endPoint.x - this.firstNode.prev.posX;
                    endControl.y = endPoint.y - this.firstNode.prev.posY;
                    endControl.normalize();
                    endControl.x *= 1638L * gapLength / 4096L;
                    endControl.x /= 4096L;
                    endControl.y *= 1638L * gapLength / 4096L;
                    endControl.y /= 4096L;
                    endControl.x += endPoint.x;
                    endControl.y += endPoint.y;
                    long step;
                    // t runs up to 1.0 in steps of 4096 / steps, using integer division; e.g.
                    // steps 8 gives t = 512, 1024, ... 4096.
                    for (long t = step = 4096 / steps; t <= 4096L; t += step) {
                        // Powers of t and of u = 1 - t, each renormalised by 4096.
                        long t2 = t * t / 4096L;
                        long t3 = t * t2 / 4096L;
                        long u = 4096L - t;
                        long u2 = u * u / 4096L;
                        long u3 = u * u2 / 4096L;
                        // Cubic Bezier sum in which every term is a coordinate times a 4096-scaled
                        // weight, hence the division by 4096 when the node is appended.
                        long curveX = u3 * startPoint.x + 3L * t * u2 * startControl.x / 4096L
                                + 3L * t2 * u * endControl.x / 4096L + t3 * endPoint.x;
                        long curveY = u3 * startPoint.y + 3L * t * u2 * startControl.y / 4096L
                                + 3L * t2 * u * endControl.y / 4096L + t3 * endPoint.y;
                        Particle node = this.appendNode(curveX / 4096L, curveY / 4096L);
                        node.shape = section;
                        long distToStart = MathUtil.sqrt((node.posX - this.firstNode.posX) * (node.posX - this.firstNode.posX) / 4096L
                                + (node.posY - this.firstNode.posY) * (node.posY - this.firstNode.posY) / 4096L);
                        // Within 204800 (50.0) of firstNode, the newest node is dropped: the node
                        // before it links to firstNode, and the closing length sets both
                        // totalLength and firstNode.length.
                        if (distToStart <= 204800L) {
                            Particle previous = node.next;
                            long closingLength = MathUtil.sqrt((previous.posX - this.firstNode.posX) * (previous.posX - this.firstNode.posX) / 4096L
                                    + (previous.posY - this.firstNode.posY) * (previous.posY - this.firstNode.posY) / 4096L);
                            this.totalLength = previous.distance + closingLength;
                            previous.prev = this.firstNode;
                            this.firstNode.next = previous;
                            this.firstNode.length = closingLength;
                            break;
                        }
                    }
                }
            }
        }
        // Recomputes the lap length from firstNode.next, the last node, so it is correct whichever
        // section closed the loop.
        this.totalLength = this.firstNode.next.distance + MathUtil.sqrt((this.firstNode.posX - this.firstNode.next.posX) * (this.firstNode.posX - this.firstNode.next.posX) / 4096L
                + (this.firstNode.posY - this.firstNode.next.posY) * (this.firstNode.posY - this.firstNode.next.posY) / 4096L);
        // The lookup nodes are recomputed on every load.
        this.halfNode = null;
        this.quarterNode = null;
        this.threeQuarterNode = null;
        Particle node = this.firstNode;
        while (true) {
            boolean isLast = false;
            if (node.prev == null || node.prev == this.firstNode) {
                isLast = true;
            }
            // Each lookup node is taken three nodes behind the first node past its fraction; on
            // the closed chain those steps back wrap round if needed.
            if (this.quarterNode == null && node.distance > this.totalLength / 4L) {
                this.quarterNode = node.next.next.next;
            }
            if (this.halfNode == null && node.distance > this.totalLength / 2L) {
                this.halfNode = node.next.next.next;
            }
            if (this.threeQuarterNode == null && node.distance > this.totalLength * 3L / 4L) {
                this.threeQuarterNode = node.next.next.next;
            }
            // Scale comes from the bend at each node that has both neighbours, which after the
            // loop closes is every node.
            if (node.next != null && node.prev != null) {
                // node scale from the bend between the incoming and outgoing segments
                Vector2D incoming = new Vector2D();
                incoming.x = node.posX - node.next.posX;
                incoming.y = node.posY - node.next.posY;
                long incomingLength = incoming.normalize();
                Vector2D outgoing = new Vector2D();
                outgoing.x = node.prev.posX - node.posX;
                outgoing.y = node.prev.posY - node.posY;
                long outgoingLength = outgoing.normalize();
                // Cosine of the bend between the unit incoming and outgoing directions. acos turns
                // it into an angle, which is folded to at most 737280, that is 180 times 4096.
                long dot = (incoming.x * outgoing.x + incoming.y * outgoing.y) / 4096L;
                long bend = MathUtil.acos(dot);
                if (bend > 737280L) {
                    bend = 1474560L - bend;
                }
                // The bend is divided by the summed lengths of both segments and clamped to
                // 0..2048, so straight runs give 0 and tighter bends over shorter segments give
                // more.
                long sharpness = 4096L * MathUtil.abs(bend) / (outgoingLength + incomingLength);
                if (sharpness > 2048L) {
                    sharpness = 2048L;
                }
                if (sharpness < 0L) {
                    sharpness = 0L;
                }
                Vector2D.angleOf(incoming);
                Vector2D.angleOf(outgoing);
                // This replaces the 4096 set when the node was created.
                node.scale = MathUtil.abs(sharpness);
            }
            // Ends after the last node, detected earlier by a null prev or the wrap to firstNode.
            if (isLast) {
                return;
            }
            node = node.prev;
        }
    }

    /**
     * Releases the loaded track: empties items and placedItems, clears and drops each section,
     * then walks the closed loop once. It needs items non-null and a closed chain, because the
     * walk only stops when it returns to firstNode.
     */
    public final void reset() {
        this.items.removeAllElements();
        this.threeQuarterNode = null;
        this.halfNode = null;
        this.quarterNode = null;
        this.placedItems.removeAllElements();
        int i = 0;
        while (i < this.sections.length) {
            this.sections[i].clear();
            this.sections[i] = null;
            ++i;
        }
        this.sections = null;
        // Each step clears the current node's next, moves forward, then clears that node's shape
        // and next. prev links stay in place except on firstNode, whose prev is cleared after the
        // loop.
        Particle walker = this.firstNode;
        do {
            walker.next = null;
            Particle tmp = walker.prev;
            walker = tmp;
            walker.shape = null;
            walker.next = null;
        } while (walker != this.firstNode);
        walker.prev = null;
        this.firstNode = null;
    }
}
