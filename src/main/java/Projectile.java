/**
 * Simulates a projectile flying toward a target and supplies its rotated model for drawing.
 * computeTrajectory derives the horizontal velocity and a vertical acceleration that bring the
 * projectile to the target by endCycle. Until motion has started, it also places the projectile
 * startDistance along the line from start to target and sets the initial vertical velocity from
 * the launch angle. advanceMotion and advanceMotionSimple then integrate the position over a
 * number of cycles, recompute both angles and step the sequence frames. The createFrameModel
 * methods fetch the SpotAnimation model for frameIndex and rotate it by yawAngle. The started flag
 * links the two halves, so later trajectory calls keep the current position and vertical velocity.
 */
public final class Projectile extends Renderable {

	int sourceLevel;

	int startHeight;

	int startX;

	int startY;

	int startZ;

	int lifeCycles;

	static final int limitD = 43;

	int endCycle;

	int angleIndex;

	int startDistance;

	int spotId;

	static final int limitA = 500;

	boolean started = false;

	double positionY;

	double positionZ;

	double velocityX;

	int yawAngle;

	int pitchAngle;

	double velocityZ;

	double accelerationZ;

	int trailDelay;

	double positionX;

	Sequence sequence;

	double horizontalSpeed;

	int frameCycle;

	public static final int limitE = 209;

	static final int limitB = 1006;

	double velocityY;

	static final int limitC = 71;

	int frameIndex = 0;

	/**
	 * Returns a fixed constant for -2. For -1 it returns modulus clamped to 2..126. Otherwise it
	 * rescales the low 7 bits of value by modulus/128, clamps that to 2..126 and adds back bits 7
	 * to 15 of value. For example, value 200 and modulus 64 give 72*64/128 = 36, plus 128, which
	 * is 164. Bits above 15 are dropped.
	 */
	static final int scaleValue(int value, int modulus, int guard) {
		if (value == -2) {
			if(guard >= -54772116){
				throw new IllegalStateException();
			}
			
			return 12345678;
		}

		if (-1 == value) {
			if(guard >= -54772116){
				throw new IllegalStateException();
			}
			
			if (modulus < 2) {
				if(guard >= -54772116){
					throw new IllegalStateException();
				}
				
				modulus = 2;
			} else if (modulus > 126) {
				modulus = 126;
			}

			return modulus;
		}

		int result = (value & 127) * modulus / 128;

		if (result < 2) {
			result = 2;
		} else if (result > 126) {
			if(guard >= -54772116){
				throw new IllegalStateException();
			}
			
			result = 126;
		}

		return (value & 65408) + result;
	}

	/**
	 * Returns null when the spot animation has no model for the current frame; otherwise it
	 * returns that model after rotating it.
	 */
	protected final Model createFrameModel() {
		Model model = SpotAnimation.get(-894040889 * spotId, 1997771579).getModel(frameIndex * 1941369657, -291443379);

		if (null == model) {
			return null;
		}

		model.rotate(yawAngle * 518680365);

		return model;
	}

	/**
	 * Moves the projectile forward by step cycles and marks it started, so computeTrajectory will
	 * no longer reset its position.
	 */
	final void advanceMotion(int step, int guard) {
		started = true;

		positionX += step * velocityX;
		positionY += step * velocityY;
		// Z uses z += v*t + a*t*t/2 with the old velocity. velocityZ is updated only afterwards,
		// because updating it first would count the acceleration twice.
		positionZ += velocityZ * step + step * (0.5 * accelerationZ * step);

		velocityZ += accelerationZ * step;

		// atan2 gives radians, and 325.949 is roughly 2048/(2*pi), so the angle lands on a
		// 2048-step circle that the 2047 mask wraps. Pitch is also shifted by 1024, half a turn.
		pitchAngle = ((int) (Math.atan2(velocityX, velocityY) * 325.949) + 1024 & 2047) * -1201308563;
		yawAngle = ((int) (Math.atan2(velocityZ, horizontalSpeed) * 325.949) & 2047) * 1303820453;

		if (sequence != null) {
			this.frameCycle += 637768697 * step;

			// Whole frames are consumed while the accumulated cycles exceed the current frame's
			// length. When frameIndex runs past the last frame id, it is adjusted by the
			// sequence's frameStep. It is kept if that lands inside the sequence and set to 0
			// otherwise.
			while (-2073510327 * this.frameCycle > sequence.frameLengths[1941369657 * frameIndex]) {
				if(guard == -2041776176){
					throw new IllegalStateException();
				}
				
				this.frameCycle -= sequence.frameLengths[1941369657 * frameIndex] * 637768697;
				frameIndex -= 317846775;

				if (frameIndex * 1941369657 >= sequence.frameIds.length) {
					if(guard == -2041776176){
						return;
					}
					
					frameIndex -= sequence.frameStep * -431223827;

					if (frameIndex * 1941369657 >= 0) {
						if(guard == -2041776176){
							throw new IllegalStateException();
						}
						
						if (1941369657 * frameIndex < sequence.frameIds.length) {
							continue;
						}
					}

					frameIndex = 0;
				}
			}
		}
	}

	@Override
	protected final Model createFrameModelAt(int guard) {
		Model model = SpotAnimation.get(-894040889 * spotId, -1221007530).getModel(frameIndex * 1941369657, -855886159);
		if(model == null){
			if(guard <= 639532275){
				throw new IllegalStateException();
			}
			
			return null;
		}
		model.rotate(yawAngle * 518680365);
		
		return model;
	}

	protected final Model createFrameModelDefault() {
		Model model = SpotAnimation.get(-894040889 * spotId, 1750788050).getModel(frameIndex * 1941369657, -2019545467);
		if(model == null){
			return null;
		}
		
		model.rotate(yawAngle * 518680365);
		
		return model;
	}

	/**
	 * The spot animation's sequence is looked up once here. An id of -1 leaves sequence null, and
	 * the advance methods then skip frame stepping.
	 */
	Projectile(int spotId, int startHeight, int startX, int startY, int startZ, int trailDelay, int endCycle, int angleIndex, int startDistance, int sourceLevel, int lifeCycles) {
		this.frameCycle = 0;
		this.spotId = spotId * 208108791;
		this.startHeight = -31338081 * startHeight;
		this.startX = startX * 1045611433;
		this.startY = 931139241 * startY;
		this.startZ = 1201009655 * startZ;
		this.trailDelay = 1520168847 * trailDelay;
		this.endCycle = 1022635901 * endCycle;
		this.angleIndex = angleIndex * 1714816533;
		this.startDistance = startDistance * -1959098513;
		this.sourceLevel = sourceLevel * -1236848937;
		this.lifeCycles = 411344013 * lifeCycles;
		started = false;

		int sequenceId = SpotAnimation.get(-894040889 * this.spotId, 1522505789).sequenceId * -1691381145;

		if (sequenceId != -1) {
			sequence = DataLoader.loadSequence(sequenceId, 1146782412);
		} else {
			sequence = null;
		}
	}

	/**
	 * Does the same integration, angle update and frame stepping as advanceMotion, without the
	 * guard argument.
	 */
	final void advanceMotionSimple(int step) {
		started = true;

		positionX += step * velocityX;
		positionY += step * velocityY;
		positionZ += velocityZ * step + step * (0.5 * accelerationZ * step);

		velocityZ += accelerationZ * step;

		pitchAngle = ((int) (Math.atan2(velocityX, velocityY) * 325.949) + 1024 & 2047) * -1201308563;
		yawAngle = ((int) (Math.atan2(velocityZ, horizontalSpeed) * 325.949) & 2047) * 1303820453;

		if (sequence != null) {

			this.frameCycle += 637768697 * step;

			while (-2073510327 * this.frameCycle > sequence.frameLengths[1941369657 * frameIndex]) {
				this.frameCycle -= sequence.frameLengths[1941369657 * frameIndex] * 637768697;
				frameIndex -= 317846775;

				if (frameIndex * 1941369657 >= sequence.frameIds.length) {
					
					frameIndex -= sequence.frameStep * -431223827;

					if (frameIndex * 1941369657 >= 0 
					 && 1941369657 * frameIndex < sequence.frameIds.length) {
						continue;
					}

					frameIndex = 0;
				}
			}
		}
	}

	/**
	 * For example, a start at (0,0), a target at (30,40) and startDistance 10 give a distance of
	 * 50, so the first call places the projectile at (6,8). With endCycle 100 and cycle 90, there
	 * are 11 cycles left, giving a velocity of (24/11, 32/11).
	 */
	final void computeTrajectory(int targetX, int targetY, int targetZ, int cycle, int guard) {
		if (!started) {
			double deltaX = targetX - -890597223 * startX;
			double deltaY = targetY - startY * 237270425;
			double distance = Math.sqrt(deltaY * deltaY + deltaX * deltaX);

			positionX = -890597223 * startX + deltaX * (-1520257137 * startDistance) / distance;
			positionY = startDistance * -1520257137 * deltaY / distance + 237270425 * startY;
			positionZ = 213827015 * startZ;
		}

		// The +1 keeps the divisor at 1 rather than 0 when cycle equals endCycle.
		double cyclesLeft = 1 + 306774485 * endCycle - cycle;

		velocityX = (targetX - positionX) / cyclesLeft;
		velocityY = (targetY - positionY) / cyclesLeft;
		horizontalSpeed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);

		if (!started) {
			// angleIndex is multiplied by about 2*pi/256 to get radians. The resulting tangent,
			// scaled by the horizontal speed, sets the initial vertical velocity, and this happens
			// only before motion starts.
			velocityZ = -horizontalSpeed * Math.tan(angleIndex * 453417277 * 0.02454369);
		}

		// Solves targetZ = z + v*t + a*t*t/2 for a, so the arc ends at the target height after
		// cyclesLeft cycles.
		accelerationZ = (targetZ - positionZ - velocityZ * cyclesLeft) * 2.0 / (cyclesLeft * cyclesLeft);
	}

}
