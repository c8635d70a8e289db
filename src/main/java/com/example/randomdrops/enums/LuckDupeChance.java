/*
 * Holds tiers of duplication odds and rolls a stack multiplier from a tier's percent table, which
 * also feeds a chat listing of those odds.
 */
package com.example.randomdrops.enums;

import java.util.Random;

public enum LuckDupeChance {
    /**
     * Entry i is the percent chance of multiplier i+1; entry 0 is never read.
     */
    MASSIVE(new double[] {0, 25.0, 15.0, 10.0, 5.0, 4, 2.5, 2.0, 1.0, 0.5}),
    HUGE(new double[] {0, 20.0, 12.0, 7.0, 5.0, 3, 2.0, 1.5, 1.0, 0.5}),
    LARGE(new double[] {0, 14.0, 10.0, 6.0, 4.0, 2.5, 1.5, 1, 0.7, 0.3}),
    BIG(new double[] {0, 10.0, 7.0, 4.0, 3.0, 2.0, 1.0, 0.7, 0.5, 0.3}),
    NORMAL(new double[] {0, 8.0, 5.0, 2.5, 1.3, 1.0, 0.6, 0.3, 0.2, 0.1}),
    SMALL(new double[] {0, 6.0, 3.0, 1.8, 1.2, 0.9, 0.5, 0.3, 0.2, 0.1}),
    TINY(new double[] {0, 4.0, 2.0, 0.9, 0.6, 0.4, 0.25, 0.15, 0.1, 0.05}),
    MICRO(new double[] {0, 2.0, 0.8, 0.4, 0.3, 0.2, 0.15, 0.09, 0.05, 0.01});
    
    private final double[] chances;
    private static final Random random = new Random();
    
    LuckDupeChance(double[] chances) {
        this.chances = chances;
    }
    
    public int calculateDupeMultiplier() {
        // The roll lands in [0, 100) and the entries are stacked into bands, e.g. for NORMAL a
        // roll of 10 passes 8 and stops at 8+5=13, giving 3×, while any roll above that table's
        // total of 19 falls through to 1×.
        double roll = random.nextDouble() * 100.0;
        double cumulative = 0.0;
        
        for (int i = 1; i < chances.length; i++) {
            cumulative += chances[i];
            if (roll <= cumulative) {
                return i + 1;
            }
        }
        
        return 1;
    }
    
    public String getChancesDisplay() {
        StringBuilder sb = new StringBuilder();
        sb.append("§6").append(name().toLowerCase()).append(" chances:\n");
        for (int i = 1; i < chances.length; i++) {
            if (chances[i] > 0) {
                sb.append("§7").append(i + 1).append("×: §f").append(chances[i]).append("%\n");
            }
        }
        // Zero entries are skipped, and trim removes the last newline.
        return sb.toString().trim();
    }
}
