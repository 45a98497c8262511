package com.youku.sensor;

/**
 * Rotation maths of the VR view: 4x4 column-major rotation matrices (android.opengl.Matrix
 * layout), quaternions as {x, y, z, w}, their conversions, spherical interpolation, and the
 * direction a view matrix looks in.
 */
public class MatrixUtils {

    /**
     * The heading of the view, in degrees 0..360: the angle of the matrix's forward (z) axis in the
     * horizontal plane.
     */
    public static float toPerspectiveAngle(float[] m) {
        double angle = Math.toDegrees(Math.atan2(m[8], m[10]));
        if (angle < 0) {
            angle += 360;
        }
        return (float) angle;
    }

    public static void toQuaternion(float[] m, float[] q) {
        float trace = m[0] + m[5] + m[10];
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1f) * 2f;
            q[3] = 0.25f * s;
            q[0] = (m[6] - m[9]) / s;
            q[1] = (m[8] - m[2]) / s;
            q[2] = (m[1] - m[4]) / s;
        } else if (m[0] > m[5] && m[0] > m[10]) {
            float s = (float) Math.sqrt(1f + m[0] - m[5] - m[10]) * 2f;
            q[3] = (m[6] - m[9]) / s;
            q[0] = 0.25f * s;
            q[1] = (m[4] + m[1]) / s;
            q[2] = (m[8] + m[2]) / s;
        } else if (m[5] > m[10]) {
            float s = (float) Math.sqrt(1f + m[5] - m[0] - m[10]) * 2f;
            q[3] = (m[8] - m[2]) / s;
            q[0] = (m[4] + m[1]) / s;
            q[1] = 0.25f * s;
            q[2] = (m[9] + m[6]) / s;
        } else {
            float s = (float) Math.sqrt(1f + m[10] - m[0] - m[5]) * 2f;
            q[3] = (m[1] - m[4]) / s;
            q[0] = (m[8] + m[2]) / s;
            q[1] = (m[9] + m[6]) / s;
            q[2] = 0.25f * s;
        }
    }

    public static void toMatrix(float[] q, float[] m) {
        float x = q[0], y = q[1], z = q[2], w = q[3];
        m[0] = 1 - 2 * (y * y + z * z);
        m[1] = 2 * (x * y + z * w);
        m[2] = 2 * (x * z - y * w);
        m[3] = 0;
        m[4] = 2 * (x * y - z * w);
        m[5] = 1 - 2 * (x * x + z * z);
        m[6] = 2 * (y * z + x * w);
        m[7] = 0;
        m[8] = 2 * (x * z + y * w);
        m[9] = 2 * (y * z - x * w);
        m[10] = 1 - 2 * (x * x + y * y);
        m[11] = 0;
        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }

    /** out = the rotation t of the way (0..1) from a to b along the shorter arc. */
    public static void slerp(float[] a, float[] b, float[] out, float t) {
        float bx = b[0], by = b[1], bz = b[2], bw = b[3];
        float cos = a[0] * bx + a[1] * by + a[2] * bz + a[3] * bw;
        if (cos < 0) {
            cos = -cos;
            bx = -bx;
            by = -by;
            bz = -bz;
            bw = -bw;
        }
        float wa;
        float wb;
        if (cos > 0.9995f) {
            wa = 1 - t;
            wb = t;
        } else {
            double theta = Math.acos(cos);
            double sin = Math.sin(theta);
            wa = (float) (Math.sin((1 - t) * theta) / sin);
            wb = (float) (Math.sin(t * theta) / sin);
        }
        out[0] = wa * a[0] + wb * bx;
        out[1] = wa * a[1] + wb * by;
        out[2] = wa * a[2] + wb * bz;
        out[3] = wa * a[3] + wb * bw;
        float len = (float) Math.sqrt(out[0] * out[0] + out[1] * out[1] + out[2] * out[2] + out[3] * out[3]);
        if (len > 0) {
            for (int i = 0; i < 4; i++) {
                out[i] /= len;
            }
        }
    }
}
