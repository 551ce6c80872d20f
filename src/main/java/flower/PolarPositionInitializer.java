/*
 * Gives each particle a random start offset along a polar direction and a matching rotation.
 * Angles are shifted into the non-negative range and ordered at construction time, so sampling can
 * assume minAngle <= maxAngle.
 */
package flower;

import com.alsania.view.combo.flower.FlowerParticle;

import java.util.Random;

/**
 * 极坐标系位置初始化器
 */
public class PolarPositionInitializer implements FlowerParticleInitializer {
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
    public PolarPositionInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        // Only negative angles are adjusted. Values of 360 or more are kept as given.
        while (this.minAngle < 0) {
            this.minAngle += 360;
        }

        while (this.maxAngle < 0) {
            this.maxAngle += 360;
        }

        int normalizedMin = this.minAngle;
        // Swaps the bounds after normalization. For example, -90 and 0 become 270 and 0, and are
        // then swapped to 0 and 270.
        if (normalizedMin > this.maxAngle) {
            this.minAngle = this.maxAngle;
            this.maxAngle = normalizedMin;
        }
    }

    @Override
    public void initialize(FlowerParticle p, Random r) {
        float speed = this.minSpeed + r.nextFloat() * (this.maxSpeed - this.minSpeed);
        int angle;
        if (this.maxAngle == this.minAngle) {
            angle = this.minAngle;
        } else {
            // nextInt excludes its bound, so maxAngle itself is never drawn when the bounds
            // differ.
            angle = this.minAngle + r.nextInt(this.maxAngle - this.minAngle);
        }

        double radian = Math.toRadians(angle);
        p.offsetX = (float) (speed * Math.cos(radian));
        p.offsetY = (float) (speed * Math.sin(radian));
        // An angle of 0 gives a rotation of 90.
        p.rotation = angle + 90;
    }
}
