/*
 * Gives each particle a random velocity from a speed range and an angle range in degrees. The
 * angle is drawn before the speed.
 */
package flower;

import com.alsania.view.combo.flower.FlowerParticle;

import java.util.Random;

/**
 * 极坐标系速度初始化器
 */
public class PolarVelocityInitializer implements FlowerParticleInitializer {
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;

    /**
     * @param minSpeed 最小速度
     * @param maxSpeed 最大速度
     * @param minAngle 最小角度
     * @param maxAngle 最大角度
     */
    public PolarVelocityInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initialize(FlowerParticle p, Random r) {
        int angle;
        if (this.maxAngle == this.minAngle) {
            angle = this.minAngle;
        } else {
            // The bounds are used as given. When they differ, maxAngle must be greater than
            // minAngle, or nextInt throws IllegalArgumentException.
            angle = r.nextInt(this.maxAngle - this.minAngle) + this.minAngle;
        }
        float radian = (float) (angle * Math.PI / 180.0);
        float speed = this.minSpeed + r.nextFloat() * (this.maxSpeed - this.minSpeed);
        // Example: an angle of 90 and a speed of 2 give a velocity of about (0, 2).
        p.velocityX = (float) (speed * Math.cos(radian));
        p.velocityY = (float) (speed * Math.sin(radian));
    }
}
