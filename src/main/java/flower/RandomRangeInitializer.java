/*
 * Assigns each particle a rangeValue drawn uniformly from min inclusive to max exclusive.
 */
package flower;

import com.alsania.view.combo.flower.FlowerParticle;

import java.util.Random;

/**
 * 随机范围的初始化器
 */
public class RandomRangeInitializer implements FlowerParticleInitializer {

    private float min;
    private float max;

    public RandomRangeInitializer(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void initialize(FlowerParticle p, Random r) {
        // If min exceeds max, the value falls between max and min instead.
        p.rangeValue = min + r.nextFloat() * (max - min);
    }
}
