// Stand-in for Blaze3D's PoseStack: a stack of translations.
package com.mojang.blaze3d.vertex;

import java.util.LinkedList;
import java.util.List;

public class PoseStack {
    private final LinkedList<float[]> poses = new LinkedList<>(List.of(new float[3]));

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        float[] pose = poses.peek();
        pose[0] += x;
        pose[1] += y;
        pose[2] += z;
    }

    // The current translation: x, y, z.
    public float[] last() {
        return poses.peek();
    }
}
