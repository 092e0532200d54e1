package Raldeno;

final class RaceCar
{
		private static long upperLim = (long) 3482;
		private static long upperLimNeg = (long) 3482;
		private Vector2D vec;
		private Vector2D trackPt;
		private Vector2D carPos;
		private Particle trackRef;
		private int carIdx = 0;
		private Vector2D tan;
		public Vector2D vec1;
		private long acc;
		private long decel;
		private long upperSpd;
		private long posInit;
		private long tarSpd;
		private long spd;
		private long pos;
		private long dirSpd;
		private long accDist;
		private long speed;
		private int boosting;
		private int steer;
		private int started;
		protected Texture carModels[];
		private long preDist;
		private long preAngle;
		private int raceStatus;
		private int checkNum;
		private long checkTime[];
		private long gas;
		private long boost;
		private long brakeDec;
		private long boostStartSpd;
		private int lap;
		private BoostEffect efx;
		private TrackObject car;
		public int outerLane;

    
    public RaceCar()
    {
       vec = new Vector2D();
       trackPt = new Vector2D();
       carPos = new Vector2D();
       outerLane = 0;
       lap = 0;
       upperSpd = 2048000L;
       acc = 819200L;
       decel = 1228800L;
       	tan = new Vector2D();
       	vec1 = new Vector2D();
       	
       car = new TrackObject();
       car.width = 0x48000L;
       car.height = 0x30000L;
       Texture.scaleLevels = Texture.padding;
       car.variant = 0;
       long startScale = Application.engine.getTrackHeight();
       long step = (4096L - startScale) / (Texture.scaleLevels - 1);
       int scaledWidth[] = new int[Texture.scaleLevels];
       int scaledHeight[] = new int[Texture.scaleLevels];
       for(int i = 0; i < Texture.scaleLevels; i++)
       {
            scaledWidth[i] = (int)(((long)Application.engine.road.scale * car.width / 4096L * (startScale + i * step)) / 4096L / 4096L);
            scaledHeight[i] = (int)(((long)Application.engine.road.scale * car.height / 4096L * (startScale + i * step)) / 4096L / 4096L);
        }
        
        carModels = new Texture[4];
        carModels[0] = RaceTrack.getImageLoader().loadTexture("/kart_35.png", 0, 1, scaledWidth, scaledHeight);
        carModels[1] = RaceTrack.getImageLoader().loadTexture("/kart_20.png", 0, 1, scaledWidth, scaledHeight);
        carModels[2] = RaceTrack.getImageLoader().loadTexture("/kart_10.png", 0, 1, scaledWidth, scaledHeight);
        carModels[3] = RaceTrack.getImageLoader().loadTexture("/kart_0.png", 0, 1, scaledWidth, scaledHeight);
        
        raceStatus = 0;
        lap = 0;
        started = 0;
        boosting = 0;
        gas = 4096L;
        brakeDec = 4096L;
        boostStartSpd = 5325L;
        efx = null;
     }

    public final long getDistance(){
    	return speed;
    }
    
    public final long getTravelled() 
    {
        return accDist;
    }

    public final long getPosition(){
    	return pos;
    }
    
    public final long getSpeed(){
    	return spd;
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

    public final void reset(long l, long l1, long l2, long l3)
    {
        posInit = l1;
        pos = posInit;
        acc = l3;
        upperSpd = l2;
        speed = l;
        accDist = l;
        raceStatus = 0;
        lap = 0;
    }

    public final void setCheckpointCount(int i)
    {
        checkNum = i;
        checkTime = new long[checkNum];
        for(int j = 0; j < checkNum; j++)
            checkTime[j] = 0L;

    }

    public final void start()
    {
    	trackRef = Application.engine.getLevelData().firstNode;
    	carIdx = 0;
       RaceCar racecar = this;
       racecar.efx = new BoostEffect();
       racecar.pos = racecar.posInit;
       racecar.dirSpd = 0L;
       racecar.trackRef = Application.engine.getLevelData().firstNode;
       racecar.spd = 0L;
       racecar.preDist = racecar.speed;
       racecar.preAngle = -40960000L;
       raceStatus = 1;
       lap = 0;
       boost = -40960L;
       Application.engine.getLevelData().cursor = 0;
       outerLane = 0;
    }

    public final void update()
    {
        if(boost > 0){
        	 boost = boost - Application.engine.frameDelta;
        	 if(boost < 0){
	            boost = -40960L;
	            if(efx != null) {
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
            if(steer == 0){
	            if(dirSpd > 0L){
		            dirSpd = (dirSpd - ((deltaTime * 3L) * brakeDec) / 4096L);
		            if(dirSpd < 0L)
		            	 dirSpd = 0L;
	            }else if(dirSpd < 0L){
	            	dirSpd = (dirSpd + ((deltaTime * 3L) * brakeDec) / 4096L);
		            if(dirSpd > 0L)
		            	dirSpd = 0L;
            	}
            }else if(steer == 1){
            	dirSpd = (dirSpd + ((deltaTime * 3L) * brakeDec) / 4096L);
	            if(dirSpd > 4096L)
	            	 dirSpd = 4096L;
            }else if(steer == -1){
	            dirSpd = (dirSpd - ((deltaTime * 3L) * brakeDec) / 4096L);
	            if(dirSpd < -4096L)
	            	 dirSpd = -4096L;
            }

	            pos = (long)pos + ((deltaTime * (long)2) * dirSpd) / 4096L;
	            if(pos < -upperLim){
	            	Application.vibrate(300);
	            	pos = -upperLimNeg;
	            	if(spd > 122880L)
	            		 spd = (9000L * spd) / 10000L;
	            }else if(pos > upperLim){
	            	Application.vibrate(300);
	            	pos = upperLimNeg;
	           		if(spd > 122880L)
	            		 spd = (9000L * spd) / 10000L;
	            }
        }

        if(spd > 0L && preDist != speed){
	            Vector2D prevPt = new Vector2D();
	           
	            Application.engine.getLevelData().locateNode(preDist, 0L, null, trackPt, prevPt);
	            Application.engine.getLevelData().locateNode(speed, 0L, trackRef, carPos, vec);
	            carPos.x -= trackPt.x;
	            carPos.y -= trackPt.y;
	            carPos.normalize();
	            long newAngle = Vector2D.angleOf(carPos);
	            if(preAngle > -40960000L){
		            long deltaAngle;
		            if((deltaAngle = (long)preAngle - newAngle) >= 1228800L)
		            	 deltaAngle -= 1474560L;
		            else if(deltaAngle <= -1228800L)
		            	deltaAngle += 1474560L;
		            long l9 = deltaAngle / 44L;
		            pos = (long)pos + l9;
		            if(pos < -upperLim){
		            	pos = -upperLimNeg;
		           		 if(spd > 122880L)
		            		 spd = (9000L * spd) / 10000L;
		            }else if(pos > upperLim){
		            	pos = upperLimNeg;
		            	if(spd > 122880L)
		            		 spd = (9000L * spd) / 10000L;
		            }
		            if(MathUtil.abs(deltaAngle) > 409L)
		                if(deltaAngle > 0L)
		                	 spd = (long)spd - (long)15 * pos;
		                else
		                	spd = (long)spd + (long)15 * pos;
            	}
	            preDist = speed;
	            preAngle = newAngle;
	        }
        
	         if(raceStatus == 2){
		            tarSpd = 0L;
		            boosting = 1;
	         }else if(raceStatus == 1 && boosting == 0){
		            if(boost > 0L)
		            	tarSpd = (upperSpd * gas / 4096L * boostStartSpd) / 4096L;
		            else
		            	tarSpd = upperSpd * gas / 4096L;
		            tarSpd *= 800L;
		            tarSpd /= 1000L;
	            }
	         if(spd < tarSpd){
		            long deltaSpd = (Application.engine.frameDelta * (long)acc / 4096L * (long)gas) / 4096L;
		            spd = (long)spd + deltaSpd;
		            if(spd > tarSpd)
		            	spd = tarSpd;
	           }else if(spd > tarSpd){
		            long deltaTime = Application.engine.frameDelta;
		            long deltaSpd;
		            if(boosting > 0)
		            	deltaSpd = deltaTime * (long)decel;
		            else
		            	deltaSpd = deltaTime * (25L * decel / 100L);
		            deltaSpd /= 4096L;
		            spd = (long)spd - 2L * deltaSpd;
		            if(spd < tarSpd)
		            	spd = tarSpd;
	          }
	         
	        long curSpd;
	        if((curSpd = (long)spd - (long)MathUtil.abs(dirSpd) * 50L) < 0L)
	        	curSpd = 0L;
	        long deltaDist = (curSpd * Application.engine.frameDelta) / 4096L;
	        speed = (long)speed + deltaDist;
	        
	        accDist = (long)accDist + deltaDist;
	        if(speed > Application.engine.getLevelData().totalLength)
        	{
	            speed = (long)speed - (long)Application.engine.getLevelData().totalLength;
	            carIdx = 1;
        	}
	        else if(speed < 0L){
		            speed = (long)Application.engine.getLevelData().totalLength + speed;
	        }
	        
	        // 越过终点线后记录该圈的时间
	        if(carIdx == 1 && speed > 819200L && accDist > 1228800L)
	        {
	            carIdx = 0;
	            for(int i = 0; i < checkNum; i++){
		            if(checkTime[i] == 0L){
		            	 checkTime[i] = Application.engine.elapsedTime;
		            	 if(i == checkNum - 1)
		            		 raceStatus = 2;
			            break;
		            }
	            }
	        }
	        Application.engine.getLevelData().locateNode(speed, (long)pos, trackRef, tan, vec1);
	        
	        car.offset = tan.x;
	        car.phase = tan.y;
        
        if(Application.engine.getLevelData().items.size() > 0 && Application.engine.getLevelData().cursor < Application.engine.getLevelData().items.size()){
	            long curCheckPoint = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).endTime;
	            boolean gameOver;
	            if(speed >= curCheckPoint)
	            {
		            long checkPointSize = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).startTime;
		            if(gameOver = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).finished)
		            {
			            if(pos >= checkPointSize){
			            	Sound.playBonus();
			            	lap++;
			            }
		            }else if((long)pos <= checkPointSize){
		            	Sound.playBonus();
		            	lap++;
		            }
		            Application.engine.getLevelData().cursor++;
		            return;
	            }
	            	curCheckPoint = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).startTime;
	            if(gameOver = ((TimeSpan)Application.engine.getLevelData().items.elementAt(Application.engine.getLevelData().cursor)).finished){
		            if(pos < curCheckPoint)
		            	outerLane = 0;
		            else
		            	outerLane = 1;
	            }else if(pos > curCheckPoint)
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
	            boost = 8192L + (boostStartSpd << 1);
	            boosting = 0;
	            tarSpd = (upperSpd * gas / 4096L * boostStartSpd) / 4096L;
            }
    }

    public final void cruise()
    {
        if(started == 1 && raceStatus == 1){
            boosting = 0;
            tarSpd = (upperSpd * gas) / 4096L;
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
         return dirSpd;
    }

    public final int nextCheckpointIndex()
    {
        for(int i = 0; i < checkNum; i++)
            if(checkTime[i] == 0L)
            	return i;

        return checkNum;
    }

    public final int getScore()
    {
        int idx = nextCheckpointIndex();
        long prevScore = 0L;
        if(idx > 0)
        	prevScore = checkTime[idx - 1];
        return lap * 1000 + (int)((1000L * (Application.engine.elapsedTime - prevScore)) / 4096L);
   }

    public final int getCheckpointScore(int i)
    {
         if(i < nextCheckpointIndex())
        	 if(i == 0)
        		 return lap * 1000 + (int)((1000L * checkTime[i]) / 4096L);
         	else
         		return lap * 1000 + (int)((1000L * checkTime[i] - 1000L * checkTime[i - 1]) / 4096L);
         return 0;
    }

    public final long getLastScore()
    {
        return getCheckpointScore(checkNum - 1);
    }

    public final void touch(String s)
    {
         new String(s);
    }

    public final void setThrottle(long l)
    {
         gas = l;
    }

    public final void setBoostFactor(long l)
    {
         boostStartSpd = l;
    }

    public final void setBrakeFactor(long l)
    {
         brakeDec = l;
    }

    public final long getBoostProgress()
    {
         if(boost == 0L)
             return 4096L;
         if(boost < 0L)
             return (boost + 40960L) / 10L;
         else
        	 return (boost * 4096L) / (8192L + (boostStartSpd << 1));
    }

    public final BoostEffect getBoostEffect()
    {
         if(boost > 0L)
             return efx;
         else
             return null;
    }

    public final void clearTrackRef()
    {
    	trackRef = null;
    }
}
