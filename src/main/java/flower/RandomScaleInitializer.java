/*
 * Assigns each particle a scale drawn uniformly from min inclusive to max exclusive.
 */
package flower;

import com.alsania.view.combo.flower.FlowerParticle;

import java.util.Random;

/**
 * 随机尺寸的初始化器
 */
public class RandomScaleInitializer implements FlowerParticleInitializer {
    private float min;
    private float max;

    public RandomScaleInitializer(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void initialize(FlowerParticle p, Random r) {
        // With min 0.5 and max 1.5, a nextFloat of 0.25 gives a scale of 0.75.
        p.scale = this.min + r.nextFloat() * (this.max - this.min);
    }
}
