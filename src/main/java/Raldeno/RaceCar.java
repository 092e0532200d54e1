/*
 * Simulates one kart on a looped track in fixed point, with 4096 standing for 1.0, tracking
 * distance along the track, sideways offset, speed, a boost timer, lap end times and gate
 * penalties. reset and setCheckpointCount prepare a race, start arms it, and markStarted lets
 * steering, boost and cruise take effect. update runs once per frame: it ages the boost timer,
 * applies steering, pushes the car outward on bends, eases speed toward a target, advances and
 * wraps the distance, records laps, places the kart in the world through the level's locateNode,
 * and checks the next gate. The score methods turn lap times and penalties into numbers.
 */
package Raldeno;

final class RaceCar
{
		/**
		 * Sideways limit on lateral in both directions; passing it snaps the car back to the
		 * limit.
		 */
		private static long upperLim = 3482L;
		private static long upperLimNeg = 3482L;
		private Vector2D trackDir;
		private Vector2D trackPt;
		private Vector2D carPos;
		private Particle trackRef;
		/**
		 * Set to 1 when distance wraps past the track length, and cleared once the lap is
		 * recorded.
		 */
		private int crossedLine = 0;
		private Vector2D worldPos;
		public Vector2D heading;
		private long acceleration;
		private long deceleration;
		private long topSpeed;
		private long startLateral;
		private long targetSpeed;
		private long speed;
		private long lateral;
		private long lateralSpeed;
		private long travelled;
		private long distance;
		/**
		 * When nonzero, update stops recomputing the target speed and slows at the full
		 * deceleration rate; finishing sets it, while boost and cruise clear it.
		 */
		private int boosting;
		/**
		 * -1 from steerLeft, 1 from steerRight, and 0 after resetSteer.
		 */
		private int steer;
		private int started;
		protected Texture carModels[];
		private long prevDistance;
		/**
		 * -40960000 marks that no earlier heading exists yet, so the first measured frame only
		 * stores the angle.
		 */
		private long prevAngle;
		/**
		 * 0 after reset, 1 while racing after start, 2 once the last lap time is recorded.
		 */
		private int raceStatus;
		private int lapCount;
		private long lapEndTimes[];
		private long throttle;
		/**
		 * Boost timer: positive counts down while active, negative counts up through the cooldown
		 * from -40960, and 0 means a boost can be fired.
		 */
		private long boost;
		private long brakeDec;
		private long boostFactor;
		private int penalties;
		private BoostEffect boostEffect;
		private TrackObject car;
		public int outerLane;

    
    public RaceCar()
    {
       trackDir = new Vector2D();
       trackPt = new Vector2D();
       carPos = new Vector2D();
       outerLane = 0;
       penalties = 0;
       topSpeed = 2048000L;
       acceleration = 819200L;
       deceleration = 1228800L;
       	worldPos = new Vector2D();
       	heading = new Vector2D();
       	
       car = new TrackObject();
       // 72 and 48 in units of 4096 (0x48000 = 72 * 4096, 0x30000 = 48 * 4096).
       car.width = 0x48000L;
       car.height = 0x30000L;
       Texture.scaleLevels = Texture.padding;
       car.variant = 0;
       long startScale = Application.engine.getTrackHeight();
       // Spreads the sprite scales evenly from the track height value up to 4096, which needs at
       // least two scale levels. Example: start 1024 with 4 levels gives step 1024 and scales
       // 1024, 2048, 3072, 4096.
       long step = (4096L - startScale) / (Texture.scaleLevels - 1);
       int scaledWidth[] = new int[Texture.scaleLevels];
       int scaledHeight[] = new int[Texture.scaleLevels];
       for(int i = 0; i < Texture.scaleLevels; i++)
       {
            // Each size is road scale times car size times level scale, divided back by 4096 three
            // times.
            scaledWidth[i] = (int)((Application.engine.road.scale * car.width / 4096L * (startScale + i * step)) / 4096L / 4096L);
            scaledHeight[i] = (int)((Application.engine.road.scale * car.height / 4096L * (startScale + i * step)) / 4096L / 4096L);
        }
        
        carModels = new Texture[4];
        carModels[0] = RaceTrack.getImageLoader().loadTexture("/kart_35.png", 0, 1, scaledWidth, scaledHeight);
        carModels[1] = RaceTrack.getImageLoader().loadTexture("/kart_20.png", 0, 1, scaledWidth, scaledHeight);
        carModels[2] = RaceTrack.getImageLoader().loadTexture("/kart_10.png", 0, 1, scaledWidth, scaledHeight);
        carModels[3] = RaceTrack.getImageLoader().loadTexture("/kart_0.png", 0, 1, scaledWidth, scaledHeight);
        
        raceStatus = 0;
        penalties = 0;
        started = 0;
        boosting = 0;
        throttle = 4096L;
        brakeDec = 4096L;
        boostFactor = 5325L;
        boostEffect = null;
     }

    public final long getDistance(){
    	return distance;
    }
    
    public final long getTravelled() 
    {
        return travelled;
    }

    public final long getPosition(){
    	return lateral;
    }
    
    public final long getSpeed(){
    	return speed;
    }
    
    public final void resetSteer(int i)
    {
    	steer = 0;
    }

    public final int isSteeringLeft()
    {
         if(steer < 0)
        	 return 1;
         else
        	 return 0;
    }

    public final int isSteeringRight()
    {
         if(steer > 0)
        	 return 1;
         else
        	 return 0;
    }

    /**
     * Sets only position and limits; speed, boost and lap state are set later by start, and
     * raceStatus 0 keeps steering and boost calls inactive until then.
     */
    public final void reset(long startDistance, long startLateralPos, long maxSpeed, long accel)
    {
        startLateral = startLateralPos;
        lateral = startLateral;
        acceleration = accel;
        topSpeed = maxSpeed;
        distance = startDistance;
        travelled = startDistance;
        raceStatus = 0;
        penalties = 0;
    }

    public final void setCheckpointCount(int count)
    {
        lapCount = count;
        // Each slot starts at 0, which marks a lap not yet finished.
        lapEndTimes = new long[lapCount];
        for(int j = 0; j < lapCount; j++)
            lapEndTimes[j] = 0L;

    }

    public final void start()
    {
    	trackRef = Application.engine.getLevelData().firstNode;
    	crossedLine = 0;
       boostEffect = new BoostEffect();
       lateral = startLateral;
       lateralSpeed = 0L;
       trackRef = Application.engine.getLevelData().firstNode;
       speed = 0L;
       prevDistance = distance;
       prevAngle = -40960000L;
       raceStatus = 1;
       penalties = 0;
       // Starts the boost in its cooldown, so a boost is available only after frameDelta has added
       // up to 40960.
       boost = -40960L;
       // Rewinds the gate index so gates are checked again from the first.
       Application.engine.getLevelData().cursor = 0;
       outerLane = 0;
    }

    public final void update()
    {
        // While active the timer falls by frameDelta; once it drops below 0 it jumps to -40960 to
        // begin the cooldown.
        if(boost > 0){
        	 boost = boost - Application.engine.frameDelta;
        	 if(boost < 0){
	            boost = -40960L;
	            if(boostEffect != null) {
	            }
        	}
        }else if(boost < 0L){
        	boost = boost + Application.engine.frameDelta;
        	if(boost > 0L){
	            boost = 0L;
        	}
        }

        if(started == 1 && raceStatus == 1)
        {
            long deltaTime = Application.engine.frameDelta;
            // Sideways speed moves by frameDelta * 3 * brakeDec / 4096 per frame toward the
            // steering side, capped at ±4096; with no input it decays to 0 without passing it.
            // Example: frameDelta 410 and brakeDec 4096 give steps of 1230, so full lock takes
            // four frames.
            if(steer == 0){
	            if(lateralSpeed > 0L){
		            lateralSpeed = (lateralSpeed - ((deltaTime * 3L) * brakeDec) / 4096L);
		            if(lateralSpeed < 0L)
		            	 lateralSpeed = 0L;
	            }else if(lateralSpeed < 0L){
	            	lateralSpeed = (lateralSpeed + ((deltaTime * 3L) * brakeDec) / 4096L);
		            if(lateralSpeed > 0L)
		            	lateralSpeed = 0L;
            	}
            }else if(steer == 1){
            	lateralSpeed = (lateralSpeed + ((deltaTime * 3L) * brakeDec) / 4096L);
	            if(lateralSpeed > 4096L)
	            	 lateralSpeed = 4096L;
            }else if(steer == -1){
	            lateralSpeed = (lateralSpeed - ((deltaTime * 3L) * brakeDec) / 4096L);
	            if(lateralSpeed < -4096L)
	            	 lateralSpeed = -4096L;
            }

	            // Hitting either side limit vibrates, clamps the offset and cuts speed to 90% when
	            // it is above 122880.
	            lateral = lateral + ((deltaTime * 2L) * lateralSpeed) / 4096L;
	            if(lateral < -upperLim){
	            	Application.vibrate(300);
	            	lateral = -upperLimNeg;
	            	if(speed > 122880L)
	            		 speed = (9000L * speed) / 10000L;
	            }else if(lateral > upperLim){
	            	Application.vibrate(300);
	            	lateral = upperLimNeg;
	           		if(speed > 122880L)
	            		 speed = (9000L * speed) / 10000L;
	            }
        }

        // Measures the track's heading change since the last move from two centreline points
        // (lateral 0) and turns it into outward drift.
        if(speed > 0L && prevDistance != distance){
	            Vector2D prevPt = new Vector2D();
	           
	            Application.engine.getLevelData().locateNode(prevDistance, 0L, null, trackPt, prevPt);
	            Application.engine.getLevelData().locateNode(distance, 0L, trackRef, carPos, trackDir);
	            carPos.x -= trackPt.x;
	            carPos.y -= trackPt.y;
	            carPos.normalize();
	            long newAngle = Vector2D.angleOf(carPos);
	            if(prevAngle > -40960000L){
		            long deltaAngle;
		            // The wrap amount 1474560 is 360 * 4096, so a jump of 300 * 4096 or more is
		            // folded back. Example: 1470464 to 4096 gives 1466368, which becomes -8192.
		            if((deltaAngle = prevAngle - newAngle) >= 1228800L)
		            	 deltaAngle -= 1474560L;
		            else if(deltaAngle <= -1228800L)
		            	deltaAngle += 1474560L;
		            // Each 44 angle units of turning shift the car one lateral unit, with the same
		            // clamps as steering.
		            long drift = deltaAngle / 44L;
		            lateral = lateral + drift;
		            if(lateral < -upperLim){
		            	lateral = -upperLimNeg;
		           		 if(speed > 122880L)
		            		 speed = (9000L * speed) / 10000L;
		            }else if(lateral > upperLim){
		            	lateral = upperLimNeg;
		            	if(speed > 122880L)
		            		 speed = (9000L * speed) / 10000L;
		            }
		            // On turns sharper than 409 units per move, speed changes by 15 times the
		            // lateral offset, its sign set by the turn direction.
		            if(MathUtil.abs(deltaAngle) > 409L)
		                if(deltaAngle > 0L)
		                	 speed = speed - 15L * lateral;
		                else
		                	speed = speed + 15L * lateral;
            	}
	            prevDistance = distance;
	            prevAngle = newAngle;
	        }
        
	         // A finished car targets 0 and sets boosting so it brakes at the full rate.
	         if(raceStatus == 2){
		            targetSpeed = 0L;
		            boosting = 1;
	         }else if(raceStatus == 1 && boosting == 0){
		            if(boost > 0L)
		            	targetSpeed = (topSpeed * throttle / 4096L * boostFactor) / 4096L;
		            else
		            	targetSpeed = topSpeed * throttle / 4096L;
		            // The target is held at 80%. Example: topSpeed 2048000 and throttle 4096 give
		            // 1638400; with an active boost and boostFactor 5325 it is 2662500 * 0.8 =
		            // 2130000.
		            targetSpeed *= 800L;
		            targetSpeed /= 1000L;
	            }
	         if(speed < targetSpeed){
		            // The gain is frameDelta * acceleration * throttle over 4096 twice, and speed
		            // never overshoots the target.
		            long deltaSpd = (Application.engine.frameDelta * acceleration / 4096L * throttle) / 4096L;
		            speed = speed + deltaSpd;
		            if(speed > targetSpeed)
		            	speed = targetSpeed;
	           }else if(speed > targetSpeed){
		            long deltaTime = Application.engine.frameDelta;
		            long deltaSpd;
		            // Slowing uses the full deceleration after finishing and a quarter of it
		            // otherwise, doubled, and stops at the target.
		            if(boosting > 0)
		            	deltaSpd = deltaTime * deceleration;
		            else
		            	deltaSpd = deltaTime * (25L * deceleration / 100L);
		            deltaSpd /= 4096L;
		            speed = speed - 2L * deltaSpd;
		            if(speed < targetSpeed)
		            	speed = targetSpeed;
	          }
	         
	        long currentSpeed;
	        // Sideways motion costs 50 units of forward speed per unit of lateralSpeed, floored at
	        // 0; at full lock of 4096 that is 204800.
	        if((currentSpeed = speed - MathUtil.abs(lateralSpeed) * 50L) < 0L)
	        	currentSpeed = 0L;
	        long deltaDist = (currentSpeed * Application.engine.frameDelta) / 4096L;
	        distance = distance + deltaDist;
	        
	        travelled = travelled + deltaDist;
	        // distance wraps into the track length and flags a line crossing, while travelled
	        // keeps growing and never wraps.
	        if(distance > Application.engine.getLevelData().totalLength)
        	{
	            distance = distance - Application.engine.getLevelData().totalLength;
	            crossedLine = 1;
        	}
	        else if(distance < 0L){
		            distance = Application.engine.getLevelData().totalLength + distance;
	        }
	        
	        // past the finish line: the lap's end time
	        if(crossedLine == 1 && distance > 819200L && travelled > 1228800L)
	        {
	            // The lap counts only once the car is more than 819200 past the line and has
	            // travelled more than 1228800 in all; the first empty slot gets elapsedTime, and
	            // filling the last one sets raceStatus to 2.
	            crossedLine = 0;
	            for(int i = 0; i < lapCount; i++){
		            if(lapEndTimes[i] == 0L){
		            	 lapEndTimes[i] = Application.engine.elapsedTime;
		            	 if(i == lapCount - 1)
		            		 raceStatus = 2;
			            break;
		            }
	            }
	        }
	        // Places the car at its lateral offset, giving the world coordinates copied into the
	        // drawn car object and the public heading.
	        Application.engine.getLevelData().locateNode(distance, lateral, trackRef, worldPos, heading);
	        
	        car.worldX = worldPos.x;
	        car.worldY = worldPos.y;
        
        // Gates are taken one at a time, in order, through the level's cursor.
        if(Application.engine.getLevelData().items.size() > 0 && Application.engine.getLevelData().cursor < Application.engine.getLevelData().items.size()){
	            long gateDistance = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).distance;
	            boolean passLeft;
	            if(distance >= gateDistance)
	            {
		            // On reaching a gate, the wrong side adds a penalty and plays the sound:
		            // lateral at or above the gate's for a passLeft gate, at or below it
		            // otherwise.
		            long gateLateral = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).lateral;
		            if(passLeft = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).passLeft)
		            {
			            if(lateral >= gateLateral){
			            	Sound.playBonus();
			            	penalties++;
			            }
		            }else if(lateral <= gateLateral){
		            	Sound.playBonus();
		            	penalties++;
		            }
		            Application.engine.getLevelData().cursor++;
		            // Returning here skips the outerLane update for this frame.
		            return;
	            }
	            	long gateLateral = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).lateral;
	            // Before the gate, outerLane is 0 on the required side, and 1 for a passLeft gate
	            // or -1 for any other gate when on the wrong side.
	            if(passLeft = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).passLeft){
		            if(lateral < gateLateral)
		            	outerLane = 0;
		            else
		            	outerLane = 1;
	            }else if(lateral > gateLateral)
	            	outerLane = 0;
	            else
	            	outerLane = -1;
        }
        return;
    }

    public final void boost()
    {
        if(started == 1 && raceStatus == 1)
            if(boost == 0L){
	            // The boost lasts 8192 plus twice boostFactor, which is 18842 with the default
	            // 5325.
	            boost = 8192L + (boostFactor << 1);
	            boosting = 0;
	            targetSpeed = (topSpeed * throttle / 4096L * boostFactor) / 4096L;
            }
    }

    public final void cruise()
    {
        if(started == 1 && raceStatus == 1){
            boosting = 0;
            // Sets the plain target; update replaces it each frame with the 80% value while
            // boosting is 0.
            targetSpeed = (topSpeed * throttle) / 4096L;
        }
    }

    public final void steerRight()
    {
         if(started == 1 && raceStatus == 1){
        	steer = 1;
         }
    }

    public final void steerLeft()
    {
         if(started == 1 && raceStatus == 1)
        	steer = -1;
    }

    public final int getRaceState()
    {
         return raceStatus;
    }

    public final TrackObject getCarState()
    {
         return car;
    }

    public final void markStarted(int i)
    {
         started = 1;
    }

    public final int isStarted()
    {
         return started;
    }

    public final long getSteer()
    {
         return lateralSpeed;
    }

    public final int nextCheckpointIndex()
    {
        for(int i = 0; i < lapCount; i++)
            if(lapEndTimes[i] == 0L)
            	return i;

        // Returns lapCount once every lap has an end time.
        return lapCount;
    }

    public final int getScore()
    {
        int idx = nextCheckpointIndex();
        long prevScore = 0L;
        if(idx > 0)
        	prevScore = lapEndTimes[idx - 1];
        // Each penalty counts 1000, and time since the last recorded lap is turned into
        // thousandths of 4096 units. Example: 8192 since that lap and 2 penalties give 2000 + 2000
        // = 4000.
        return penalties * 1000 + (int)((1000L * (Application.engine.elapsedTime - prevScore)) / 4096L);
   }

    public final int getCheckpointScore(int i)
    {
         // Laps not yet finished score 0; lap 0 is measured from time 0 and later laps from the
         // previous end time.
         if(i < nextCheckpointIndex())
        	 if(i == 0)
        		 return penalties * 1000 + (int)((1000L * lapEndTimes[i]) / 4096L);
         	else
         		return penalties * 1000 + (int)((1000L * lapEndTimes[i] - 1000L * lapEndTimes[i - 1]) / 4096L);
         return 0;
    }

    public final long getLastScore()
    {
        return getCheckpointScore(lapCount - 1);
    }

    public final void touch(String s)
    {
         new String(s);
    }

    public final void setThrottle(long value)
    {
         throttle = value;
    }

    public final void setBoostFactor(long value)
    {
         boostFactor = value;
    }

    public final void setBrakeFactor(long value)
    {
         brakeDec = value;
    }

    public final long getBoostProgress()
    {
         // Returns a 0 to 4096 bar: 4096 when ready, (boost + 40960) / 10 rising through the
         // cooldown, and the remaining share of the boost while active. Example: 9421 left of
         // 18842 gives 2048.
         if(boost == 0L)
             return 4096L;
         if(boost < 0L)
             return (boost + 40960L) / 10L;
         else
        	 return (boost * 4096L) / (8192L + (boostFactor << 1));
    }

    public final BoostEffect getBoostEffect()
    {
         // Handed out only while a boost is running.
         if(boost > 0L)
             return boostEffect;
         else
             return null;
    }

    public final void clearTrackRef()
    {
    	// Later locateNode calls receive null for the node until start sets the level's first node
    	// again.
    	trackRef = null;
    }
}
