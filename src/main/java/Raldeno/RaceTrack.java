/*
 * Runs one downhill race: it builds the road projection, loads a level's track, items and
 * textures, creates the riders and keeps the race state, which moves from 0 before the start to 1
 * while running to 2 once the first rider's own state reaches 2. Each frame, updateAndRender
 * advances the clock and riders, puts the camera behind the first rider, and paints background,
 * horizon, road edges, items and riders from back to front. It also keeps two runs of times for 20
 * entrants and ranks them by selection sort. setupTrack must run before loadLevel and
 * loadRoadTexture, since both read road, and loadRoadTexture and createRiders must run before
 * updateAndRender.
 */
package Raldeno;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class RaceTrack {
   /**
    * Thirty entries, where the last nine repeat the first nine in the same order.
    */
   public static final int[] rivalBestTimes = new int[]{53000, 93000, 45000, 55000, 85000, 49000, 44000, 58000, 37000, 57000, 76000, 47000, 47000, 62000, 41000, 46000, 58000, 40000, 55000, 78000, 51000, 53000, 93000, 45000, 55000, 85000, 49000, 44000, 58000, 37000};
   /**
    * Static toggles shared by every instance; updateAndRender checks them to skip whole drawing
    * passes.
    */
   private static boolean showHorizon = true;
   private static boolean showSprites = true;
   private static boolean showRiders = true;
   private static boolean showShadows = true;
   public int levelIndex;
   public int cameraY = 0;
   /**
    * Distance of the camera along the track in 4096-per-unit fixed point; setupTrack and
    * resetCamera set it to 4096 (1.0), and updateAndRender recomputes it each frame.
    */
   private long trackPos = 12288L;
   private long trackOffset = 0L;
   /**
    * Farthest view depth in whole units; it is shifted left by 12 before comparing against
    * fixed-point depths.
    */
   private int rangeLimit = 900;
   TrackGeometry road = null;
   private Track levelData = null;
   private StringPairReader levelLoader = null;
   private ShadedFrames spriteSet = null;
   private TexturePack texturePack = null;
   /**
    * Static, so loaded textures are shared by every RaceTrack instance.
    */
   private static TextureManager imageLoader = new TextureManager();
   private Texture backgroundImage = null;
   private Texture farHorizon = null;
   private Texture nearHorizon = null;
   private Texture roadTexture = null;
   private int riderCount;
   private RaceCar[] riders;
   public long frameDelta;
   public long elapsedTime;
   private ItemList pendingTask = null;
   private ItemList nextTask = null;
   /**
    * Angle of the track direction at the camera, in 4096-per-degree fixed point; it scrolls the
    * horizon and sets the direction each rider faces.
    */
   private long referenceAngle;
   private int raceState;
   public static int gender = 0;
   public int playerCount = 0;
   public int playerIndex = 0;
   public int runIndex = 0;
   /**
    * Indexed [run][entrant] for two runs and 20 entrants; fillRivalTimes writes only entrants 1 to
    * 19, so entrant 0 is left to the caller.
    */
   public int[][] runTimes = new int[2][20];
   /**
    * Entrant indices ordered from fastest to slowest, rebuilt by sortRun and sortTotal.
    */
   public int[] ranking = null;
   /**
    * One value per finishing place for 20 places, falling from 100 to 0.
    */
   public static final int[] placePoints = new int[]{100, 80, 60, 50, 40, 30, 25, 20, 15, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0};
   private Vector2D cursor = new Vector2D();
   /**
    * Scratch arrays reused every frame: spriteSlots holds rider states ordered by distance
    * travelled, and slotIndex maps each slot back to its index in riders.
    */
   private TrackObject[] spriteSlots = new TrackObject[4];
   private int[] slotIndex = new int[4];
   private RaceCar[] sortedRiders = new RaceCar[4];
   private Vector2D trackCursorA = new Vector2D();
   private Vector2D trackCursorB = new Vector2D();
   /**
    * Left, top, right and bottom of an object's projected box, filled by road.locate and then
    * turned into screen coordinates.
    */
   private int[] screenBox = new int[4];

   public final int getRaceState() {
      return this.raceState;
   }

   public final RaceCar getFirstRider() {
      return this.riders[0];
   }

   final Track getLevelData() {
      return this.levelData;
   }

   public static TextureManager getImageLoader() {
      return imageLoader;
   }

   public final RaceCar getRider(int index) {
      return this.riders[0];
   }

   /**
    * Each entrant from 1 to 19 gets a time blended between end and start; for start 40000, end
    * 60000 and i 10, num is 2048, so both runs land near 50000. Low indices sit near end and high
    * ones near start. The random term is added before the divide by 4096, so it moves the result
    * only slightly.
    */
   public final void fillRivalTimes(int start, int end) {
      for(int i = 1; i < 20; ++i) {
         // Fixed-point interpolation weight (4096 == 1.0) plus random jitter
         long num = i * 4096 / 20;
         long r1 = PseudoRandom.nextBounded(250) - 500L;
         long r2 = PseudoRandom.nextBounded(250) - 500L;
         this.runTimes[0][i] = (int)(start * num + end * (4096L - num) + r1);
         this.runTimes[0][i] /= 4096;
         this.runTimes[1][i] = (int)(start * num + end * (4096L - num) + r2);
         this.runTimes[1][i] /= 4096;
      }
   }

   /**
    * Selection sort: each pass takes the smallest remaining time and overwrites it with 1000000,
    * so it is not picked again; with a strict less-than, ties go to the lower index. Times {50,
    * 40, 60} give ranking {1, 0, 2}.
    */
   public final void sortRun(int run) {
      int len;
      // In single-player mode all 20 entrants are ranked; otherwise only the first playerCount
      // entries.
      if ((len = this.playerCount) == 1) {
         len = 20;
      }

      int i;
      int[] c = new int[20];

      for(i = 0; i < len; ++i) {
         c[i] = this.runTimes[run][i];
      }

      this.ranking = new int[len];

      for(i = 0; i < len; ++i) {
         int s1 = c[0];
         int s2 = 0;

         for(int j = 1; j < len; ++j) {
            if (c[j] < s1) {
               s1 = c[j];
               s2 = j;
            }
         }

         this.ranking[i] = s2;
         c[s2] = 1000000;
      }

      System.out.println("End sort...");
   }

   /**
    * Ranks entrants by the sum of both runs with the same selection sort; in multiplayer only
    * players 0 to playerIndex are counted.
    */
   public final void sortTotal() {
      int len;
      if (this.playerCount == 1) {
         len = 20;
      } else {
         len = this.playerIndex + 1;
      }

      int i;
      int[] c = new int[20];

      for(i = 0; i < len; ++i) {
         c[i] = this.runTimes[0][i] + this.runTimes[1][i];
      }

      this.ranking = new int[len];

      for(i = 0; i < len; ++i) {
         int s1 = c[0];
         int s2 = 0;

         for(int j = 1; j < len; ++j) {
            if (c[j] < s1) {
               s1 = c[j];
               s2 = j;
            }
         }

         this.ranking[i] = s2;
         c[s2] = 1000000;
      }

   }

   /**
    * Builds the shaded road frames only once, while spriteSet is still null; updateAndRender reads
    * frames[row].width as the road width of each screen row.
    */
   public final void loadRoadTexture() {
      if (this.spriteSet == null) {
         this.roadTexture = imageLoader.loadTexture("/Road" + 1 + ".png", 0, 0, null, null);
         this.spriteSet = new ShadedFrames();
         this.spriteSet.mode = 1;
         this.spriteSet.darkLimit = 50;
         this.spriteSet.lightLimit = 60;
         this.spriteSet.maxAlpha = 0;
         this.spriteSet.midTone = 0;
         this.spriteSet.lowTone = 0;
         this.spriteSet.loadSource(this.roadTexture.image);
         // The product carries an extra 4096 factor, which the shift by 12 removes before the
         // frames are built.
         long wMul = 2 * Track.curveScale * this.road.scale;
         this.spriteSet.buildFrames((int)(wMul >> 12), this.road.positions, this.road.segmentCount);
      }
   }

   public final void clearPendingTask() {
      this.pendingTask = null;
   }

   public final void idle() {
   }

   /**
    * Drops the previous level's textures, rider and track, then reads the track and its string
    * pairs from one stream, in that order.
    */
   public final void loadLevel(String levelPath, int levelIndex) {
      this.levelIndex = levelIndex;
      this.backgroundImage = null;
      this.farHorizon = null;
      this.nearHorizon = null;
      this.roadTexture = null;
      if (this.riders != null && this.riders[0] != null) {
         this.riders[0].clearTrackRef();
         this.riders[0] = null;
         this.riders = null;
      }

      if (this.levelData != null) {
         this.levelData.reset();
         this.levelData = null;
      }

      this.levelData = new Track();
      if (this.levelLoader == null) {
         this.levelLoader = new StringPairReader();
      }

      DataInputStream s = null;
      try {
         s = new DataInputStream(this.getClass().getResourceAsStream(levelPath));
         this.levelData.load(s);
         this.levelLoader.readEntries(s);
      } catch (Exception e) {
         return;
      } finally {
         try {
            if (s != null) {
               s.close();
            }
         } catch (Exception e) {
         }
      }

      this.levelData.placeStartItem();
      // Race type 0 gets giant gates, 1 gets slalom gates and 2 has its items cleared.
      if (ChampionshipManager.raceType == 0) {
         this.levelData.generateGiantGates();
      } else if (ChampionshipManager.raceType == 1) {
         this.levelData.generateSlalomGates();
      } else if (ChampionshipManager.raceType == 2) {
         this.levelData.clearItems();
      }

      // The background keeps its source width but is scaled to the full screen height.
      Texture bgImg = imageLoader.loadTexture("/BackGround" + 1 + ".png", 0, 0, null, null);
      this.backgroundImage = new Texture();
      this.backgroundImage.width = bgImg.image.getWidth();
      this.backgroundImage.height = Application.screenHeight;
      this.backgroundImage.name = bgImg.name;
      this.backgroundImage.image = Texture.scaleImage(bgImg.image, this.backgroundImage.width, this.backgroundImage.height);
      this.farHorizon = imageLoader.loadTexture("/Horiz1Texture" + 1 + ".png", 0, 0, null, null);
      this.nearHorizon = imageLoader.loadTexture("/Horiz2Texture" + 1 + ".png", 0, 0, null, null);
      // Needs road, so setupTrack must have run first.
      this.resetCamera();
      this.elapsedTime = 0L;
   }

   /**
    * Clears the road start node before moving the track's last position far back (-100.0 on both
    * axes) and pointing the road at the track's first node again.
    */
   public final void resetCamera() {
      this.trackPos = 4096L;
      this.trackOffset = 0L;
      this.road.setStartNode((Particle)null);
      this.levelData.lastPos.x = -409600L;
      this.levelData.lastPos.y = -409600L;
      this.road.setStartNode(this.levelData.firstNode);
      this.raceState = 0;
   }

   /**
    * Starts every rider and zeroes the clock, which updateAndRender then advances by frameDelta.
    */
   public final void startRace() {
      for(int i = 0; i < this.riderCount; ++i) {
         this.riders[i].start();
      }

      this.raceState = 1;
      this.elapsedTime = 0L;
   }

   /**
    * The depth works out to horizonRow * rangeLimit / (cameraDistance + rangeLimit) rows; with
    * horizonRow 60, cameraDistance 100 and rangeLimit 900 it gives row 54, whose position is
    * scaled and returned. Past the last segment it returns -4096 (-1.0).
    */
   public final long getTrackHeight() {
      TrackGeometry g = this.road;
      long dMul = this.rangeLimit << 12;
      long depth = (0 + g.horizonRow) * 4096 * dMul / (4096 * g.cameraDistance + dMul);
      int index = (int)(depth / 4096L);
      if (index >= g.segmentCount) {
         return -4096L;
      } else {
         return g.scale * g.positions[index] / 4096L;
      }
   }

   /**
    * Builds the distance and position tables for each screen row, assigns shading bands, and
    * resets the camera without needing any level data.
    */
   public final void setupTrack(int viewWidth, int viewHeight, int segmentCount, int horizonRow, int cameraDistance, long scale, int flags) {
      this.road = new TrackGeometry();
      this.road.viewWidth = viewWidth;
      this.road.viewHeight = viewHeight;
      this.road.horizonRow = horizonRow;
      this.road.cameraDistance = cameraDistance;
      this.road.segmentCount = segmentCount;
      this.road.scale = scale;
      this.road.buildDistances();
      this.road.buildPositions();
      TrackGeometry geometry = this.road;
      int count = geometry.segmentCount;
      geometry.indices = new int[count];

      // Split the segments into eight shading bands, counted back from the last segment
      int band0 = count - (int)(count * 409L / 4096L);
      for(int slot = count - 1; slot >= band0; --slot) {
         geometry.indices[slot] = 0;
      }

      // The bands end at about 10, 16, 25, 40, 55, 70 and 85 percent of the segments; with 100
      // segments, slots 91-99 get 0, 85-90 get 1, 75-84 get 2, 61-74 get 3, 45-60 get 4, 31-44 get
      // 5, 15-30 get 6 and 0-14 get 7.
      int band1 = count - (int)(count * 655L / 4096L);
      for(int slot = band0 - 1; slot >= band1; --slot) {
         geometry.indices[slot] = 1;
      }

      int band2 = count - (int)(((long)count << 10) / 4096L);
      for(int slot = band1 - 1; slot >= band2; --slot) {
         geometry.indices[slot] = 2;
      }

      int band3 = count - (int)(count * 1638L / 4096L);
      for(int slot = band2 - 1; slot >= band3; --slot) {
         geometry.indices[slot] = 3;
      }

      int band4 = count - (int)(count * 2253L / 4096L);
      for(int slot = band3 - 1; slot >= band4; --slot) {
         geometry.indices[slot] = 4;
      }

      int band5 = count - (int)(count * 2867L / 4096L);
      for(int slot = band4 - 1; slot >= band5; --slot) {
         geometry.indices[slot] = 5;
      }

      int band6 = count - (int)(count * 3482L / 4096L);
      for(int slot = band5 - 1; slot >= band6; --slot) {
         geometry.indices[slot] = 6;
      }

      for(int slot = band6 - 1; slot >= 0; --slot) {
         geometry.indices[slot] = 7;
      }

      this.trackPos = 4096L;
      this.trackOffset = 0L;
      this.road.setStartNode((Particle)null);
      // Vertical offset subtracted from every y that updateAndRender draws at.
      this.cameraY = 21;
   }

   /**
    * Passes the count on to each rider's setCheckpointCount and puts the race back into the
    * waiting state.
    */
   public final void prepareRiders(int laps) {
      for(int i = 0; i < this.riderCount; ++i) {
         this.riders[i].setCheckpointCount(laps);
      }

      this.raceState = 0;
   }

   /**
    * Order matters: the riders move first, then the camera follows, the route trace projects
    * items, and the layers are painted back to front so nearer things cover farther ones.
    */
   final void updateAndRender() {
      this.elapsedTime += this.frameDelta;

      for(int i = 0; i < this.riderCount; ++i) {
         this.riders[i].update();
      }

      if (this.raceState == 1 && this.riders[0].getRaceState() == 2) {
         this.raceState = 2;
      }

      // The camera sits 35.0 units behind the first rider and takes its lateral position; going
      // past the track length wraps the camera to the start node, and a negative value wraps from
      // the end, so with a length of 1000.0 and a distance of 10.0 it lands at 975.0.
      this.trackPos = this.riders[0].getDistance() - 143360L;
      this.trackOffset = this.riders[0].getPosition();
      if (this.trackPos > this.levelData.totalLength) {
         this.trackPos -= this.levelData.totalLength;
         this.road.setStartNode(this.levelData.firstNode);
      } else if (this.trackPos < 0L) {
         this.trackPos = this.levelData.totalLength + this.trackPos;
      }

      for(int i = 0; i < this.riderCount; ++i) {
         this.sortedRiders[i] = this.riders[i];
      }

      // Order the riders by distance travelled, the furthest ahead last
      for(int i = 0; i < this.riderCount; ++i) {
         int theIdx = -1;
         // Riders at or below -1.0 travelled are never picked, which ends the loop early.
         long theMax = -4096L;

         for(int j = 0; j < this.riderCount; ++j) {
            if (this.sortedRiders[j] != null && this.sortedRiders[j].getTravelled() > theMax) {
               theIdx = j;
               theMax = this.sortedRiders[j].getTravelled();
            }
         }

         if (theIdx < 0) {
            break;
         }

         // The furthest rider goes into the last slot, and the rider pass draws slots from last to
         // first, so riders ahead are painted first and those behind cover them.
         this.spriteSlots[this.riderCount - 1 - i] = this.sortedRiders[theIdx].getCarState();
         this.slotIndex[this.riderCount - 1 - i] = theIdx;
         this.sortedRiders[theIdx] = null;
      }

      // Returns the node where road drawing starts and fills both cursors; the direction in
      // trackCursorB becomes the reference angle.
      Particle n = this.levelData.traceRoute(this.trackPos, this.trackOffset, null, this.road.totalLength, this.trackCursorA, this.trackCursorB, this.spriteSlots, this.riderCount);
      this.road.setStartNode(n);
      this.referenceAngle = Vector2D.angleOf(this.trackCursorB);

      if (this.backgroundImage != null) {
         int width = this.backgroundImage.image.getWidth();
         // The loop runs to tiles inclusive so one extra tile covers the leftover width; width 100
         // on a 240-wide view gives three tiles.
         int tiles = this.road.viewWidth / width;

         for(int tile = 0; tile <= tiles; ++tile) {
            Application.gameCanvas.drawImage(this.backgroundImage.image, tile * width, 0 - this.cameraY);
         }
      } else {
         // Without a background the bottom segmentCount rows are filled white and the area above
         // with a flat sky colour.
         Graphics graphics = Application.gameCanvas.clipGraphics();
         graphics.setColor(-1);
         graphics.fillRect(0, this.road.viewHeight - this.road.segmentCount - this.cameraY, this.road.viewWidth, this.road.segmentCount);
         graphics.setColor(-7360513);
         graphics.fillRect(0, 0 - this.cameraY, this.road.viewWidth, this.road.viewHeight - this.road.segmentCount);
      }

      if (showHorizon && this.farHorizon != null && this.farHorizon.image != null) {
         // With 1474560 being a full turn, a 180-degree turn scrolls exactly one image width.
         int scroll = (int)(this.referenceAngle / 180L * this.farHorizon.image.getWidth() / 4096L);
         if (this.nearHorizon != null && this.nearHorizon.image != null) {
            // The near layer scrolls at half speed for parallax; each layer's bottom sits 3 pixels
            // below the horizon row, and the far layer is painted after the near one.
            int top = this.road.viewHeight - this.road.segmentCount - this.nearHorizon.image.getHeight() + 3;
            GameView canvas = Application.gameCanvas;
            Image image = this.nearHorizon.image;
            int viewWidth = this.road.viewWidth;
            this.nearHorizon.image.getHeight();
            canvas.tileHorizontally(image, viewWidth, scroll / 2, top - this.cameraY);
         }

         int top = this.road.viewHeight - this.road.segmentCount - this.farHorizon.image.getHeight() + 3;
         GameView canvas = Application.gameCanvas;
         Image image = this.farHorizon.image;
         int viewWidth = this.road.viewWidth;
         this.farHorizon.image.getHeight();
         canvas.tileHorizontally(image, viewWidth, scroll, top - this.cameraY);
      }

      int segments = this.road.segmentCount;
      Particle node = this.road.getStartNode();
      // Slot 0 holds the current row and slot 1 the previous one; the -1000 start values stop a
      // line being drawn from the first sampled row.
      int[] leftX = new int[]{-1000, -1000};
      int[] rightX = new int[]{-1000, -1000};
      int[] rowY = new int[]{-1000, -1000};
      Graphics graphics = Application.gameCanvas.clipGraphics();
      graphics.setColor(193, 210, 255);

      // Road edge lines, drawn every fourth row from the bottom of the screen
      for(int row = 0; row < segments; row += 4) {
         int y = this.road.viewHeight - 1 - row;
         long depth = this.road.distances[row];
         // Finds the track point at this row's depth and moves node forward, so the next search
         // starts from there; the loop ends when no point is found.
         Particle next = Track.findPosition(depth, node, this.cursor);
         if (next == null) {
            break;
         }

         long cursorX = this.cursor.x;
         node = next;
         long offset = this.road.projectScale(cursorX, depth);
         // Dividing by 16777216 (4096 squared) drops the two fixed-point factors picked up by
         // projecting and scaling.
         int screenX = (int)(offset * this.road.scale / 16777216L);
         leftX[1] = leftX[0];
         rightX[1] = rightX[0];
         rowY[1] = rowY[0];
         leftX[0] = screenX + this.road.viewWidth / 2 - this.spriteSet.frames[row].width / 2;
         rightX[0] = screenX + this.road.viewWidth / 2 + this.spriteSet.frames[row].width / 2;
         rowY[0] = y - this.cameraY;
         // A segment is drawn only when both ends are at or below the top of the screen.
         if (rowY[0] >= 0 && rowY[1] >= 0) {
            graphics.drawLine(leftX[0], rowY[0], leftX[1], rowY[1]);
            graphics.drawLine(rightX[0], rowY[0], rightX[1], rowY[1]);
         }
      }

      int itemCount = this.levelData.placedItems.size();
      // Items use the quality count of scale levels and riders use the padding count; this static
      // is switched before each pass.
      Texture.scaleLevels = Texture.quality;
      if (showSprites) {
         // The first riderCount entries of placedItems are rider sprites and are left to the rider
         // pass; the other items are drawn from the end of the list back.
         for(int idx = itemCount - 1; idx >= this.riderCount; --idx) {
            TrackObject item = (TrackObject)this.levelData.placedItems.elementAt(idx);
            if (item.viewY >= 0L && item.viewY <= (this.rangeLimit << 12) && this.road.locate(item, this.screenBox) > 0) {
               // locate measures y upward from the bottom and x from the centre, so y is flipped
               // and x shifted by half the view width.
               this.screenBox[1] = this.road.viewHeight - this.screenBox[1];
               this.screenBox[3] = this.road.viewHeight - this.screenBox[3];
               this.screenBox[0] += this.road.viewWidth / 2;
               this.screenBox[2] += this.road.viewWidth / 2;
               int centerX;
               // An item is drawn only if its box overlaps the screen horizontally and its centre
               // lies on screen.
               if (this.screenBox[0] <= this.road.viewWidth && this.screenBox[2] >= 0 && (centerX = (this.screenBox[0] + this.screenBox[2]) / 2) <= this.road.viewWidth && centerX >= 0) {
                  int baseY = this.screenBox[3];
                  if (item.variant > 0) {
                     int boxWidth = this.screenBox[2] - this.screenBox[0] + 1;
                     int boxHeight = this.screenBox[3] - this.screenBox[1] + 1;
                     Application.gameCanvas.drawStartGate(centerX - boxWidth / 2, baseY - boxHeight - this.cameraY, centerX + boxWidth / 2, baseY - this.cameraY);
                  } else {
                     // Picks a pre-scaled image from the row scale under the item, clamped to the
                     // valid levels; with 4 levels and a scale of 2048 (0.5) the level is 2 + 1 =
                     // 3.
                     long scale = this.road.positions[this.road.viewHeight - baseY];
                     int level = (int)(scale * Texture.scaleLevels / 4096L) + 1;
                     if (level >= Texture.scaleLevels) {
                        level = Texture.scaleLevels - 1;
                     }

                     if (level < 0) {
                        level = 0;
                     }

                     Application.gameCanvas.drawSprite(item.sprite.scaledImages[level], centerX, baseY - this.cameraY, item.kind);
                  }
               }
            }
         }
      }

      Texture.scaleLevels = Texture.padding;
      if (showRiders) {
         for(int slot = this.riderCount - 1; slot >= 0; --slot) {
            TrackObject item = (TrackObject)this.levelData.placedItems.elementAt(slot);
            if (item.viewY >= 0L && item.viewY <= (this.rangeLimit << 12) && this.road.locate(item, this.screenBox) > 0) {
               int riderIdx = this.slotIndex[slot];
               // A rider whose start mark is 2 stays hidden until the race state reaches 1.
               if (this.riders[riderIdx].isStarted() != 2 || this.raceState >= 1) {
                  this.screenBox[1] = this.road.viewHeight - this.screenBox[1];
                  this.screenBox[3] = this.road.viewHeight - this.screenBox[3];
                  this.screenBox[0] += this.road.viewWidth / 2;
                  this.screenBox[2] += this.road.viewWidth / 2;
                  int centerX = (this.screenBox[0] + this.screenBox[2]) / 2;
                  int baseY = this.screenBox[3];
                  int frame = 3;
                  int flip = 0;
                  long angle = Vector2D.angleOf(this.riders[riderIdx].heading);
                  long local = angle - this.referenceAngle;
                  // Wraps the angle relative to the track into -180 to +180 degrees (737280 being
                  // 180 times 4096).
                  if (local > 737280L) {
                     local -= 1474560L;
                  } else if (local < -737280L) {
                     local += 1474560L;
                  }

                  // Other riders face by relative angle: beyond 35 degrees uses frame 0, beyond 20
                  // frame 1, and beyond 10 raw units frame 2, flipped when positive; otherwise
                  // frame 3 (straight) is kept.
                  if (riderIdx > 0) {
                     if (local > 143360L) {
                        frame = 0;
                        flip = 2;
                     } else if (local > 81920L) {
                        frame = 1;
                        flip = 2;
                     } else if (local > 10L) {
                        frame = 2;
                        flip = 2;
                     } else if (local < -143360L) {
                        frame = 0;
                     } else if (local < -81920L) {
                        frame = 1;
                     } else if (local < -10L) {
                        frame = 2;
                     }
                  } else if (this.riders[riderIdx].isSteeringLeft() > 0) {
                     frame = 1;
                  } else if (this.riders[riderIdx].isSteeringRight() > 0) {
                     frame = 1;
                     flip = 2;
                  } else {
                     long steer;
                     if ((steer = this.riders[riderIdx].getSteer()) > 410L) {
                        frame = 2;
                        flip = 2;
                     } else if (steer < -410L) {
                        frame = 2;
                     }
                  }

                  // Riders always draw scale level 1 of the chosen frame, with flip 2 for mirrored
                  // frames.
                  Application.gameCanvas.drawSprite(this.riders[riderIdx].carModels[frame].scaledImages[1], centerX, baseY - this.cameraY, flip);
               }
            }
         }
      }

   }

   /**
    * Names are filled for four riders, but riderCount is set to 1, so only the first rider is
    * created and the other array slots are never read.
    */
   public final void createRiders(int carIndex) {
      this.riderCount = 0;
      long[] startDistance = new long[4];
      long[] startLateral = new long[4];
      long[] topSpeed = new long[4];
      long[] acceleration = new long[4];
      String[] names = new String[4];
      names[0] = PlayerNameScreen.playerName;
      names[1] = Application.texts.getString("RIDER_NAME_0");
      names[2] = Application.texts.getString("RIDER_NAME_1");
      names[3] = Application.texts.getString("RIDER_NAME_2");

      this.pendingTask = null;
      this.riderCount = 1;
      // In 4096 fixed point, the start distance is 2200.0 with no lateral offset.
      startDistance[0] = 9011200L;
      startLateral[0] = 0L;
      topSpeed[0] = 1925120L;
      acceleration[0] = 737280L;

      this.riders = new RaceCar[this.riderCount];

      for(int i = 0; i < this.riderCount; i++) {
         this.riders[i] = new RaceCar();
      }

      // Marks the first rider with start state 1 before any rider is reset and named.
      this.riders[0].markStarted(1);

      for(int i = 0; i < this.riderCount; i++) {
         this.riders[i].reset(startDistance[i], startLateral[i], topSpeed[i], acceleration[i]);
         this.riders[i].touch(names[i]);
      }

      this.raceState = 0;
   }
}
