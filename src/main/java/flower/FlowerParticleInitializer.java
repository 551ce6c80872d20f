/*
 * Contract for setting a particle's random starting values from a shared Random.
 */
package flower;

import com.alsania.view.combo.flower.FlowerParticle;

import java.util.Random;

/**
 * 花朵控件随机数初始化器
 */
public interface FlowerParticleInitializer {
    void initialize(FlowerParticle flowerParticle, Random r);
}
