/*
 * Returns the living entities, excluding owner and any for which m_6084_ is false, whose boxes
 * grown by 0.3 are crossed by the start-to-end segment.
 */
package com.example.myspellsaddon.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Collects every living entity overlapping a start→end line segment. */
final class PiercingBeamUtil {

    private PiercingBeamUtil() {}

    static List<LivingEntity> gatherAlongLine(ServerLevel level, Vec3 start, Vec3 end, LivingEntity owner) {
        // The coarse box covers both endpoints plus 0.5 on every side, so the exact segment test
        // only runs on nearby candidates.
        AABB sweep = new AABB(start, end).m_82400_(0.5);
        List<LivingEntity> hits = new ArrayList<>();
        for (LivingEntity e : level.m_6443_(LivingEntity.class, sweep,
                entity -> entity != owner && entity.m_6084_())) {
            if (e.m_20191_().m_82400_(0.3).m_82371_(start, end).isPresent()) {
                hits.add(e);
            }
        }
        return hits;
    }
}
