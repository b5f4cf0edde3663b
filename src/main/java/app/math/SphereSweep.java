/*
 * Combines two offset vectors, each scaled by its own radius, into one unit contact direction and
 * a length, working in the plane spanned by the two directions. Every temporary vector is taken
 * from ObjectPool and released before the method returns on either path, so only contact carries a
 * result out.
 */
package app.math;

import com.prinevia.games.fruitcut.core.pool.ObjectPool;

public final class SphereSweep {
    // Writes the combined unit direction into contact and returns the combined length.
    public static float computeContact(Vector3 start, float startRadius, Vector3 end, float endRadius, Vector3 contact) {
        Vector3 contactVector;
        Vector3 startDir = start.normalized();
        Vector3 endDir = end.normalized();
        Vector3 perpAxis = startDir.cross(endDir);
        // A squared cross length under 0.0001 means the directions are nearly parallel or
        // opposite. With radii 2 and 3 the result is 5 when they point the same way and -1 when
        // they are opposite.
        if (perpAxis.lengthSquared() < 0.0001) {
            contact.x = startDir.x;
            contact.y = startDir.y;
            contact.z = startDir.z;
            float contactVectorLength = startDir.dot(endDir) > 0.0 ? startRadius + endRadius : startRadius - endRadius;
            ObjectPool.instance.releaseVector3(startDir);
            ObjectPool.instance.releaseVector3(endDir);
            ObjectPool.instance.releaseVector3(perpAxis);
            return contactVectorLength;
        }
        // Crossing a direction with the plane normal gives the in-plane tangent perpendicular to
        // it. For example, start (1,0,0) and end (0,1,0) with radii 1 and 1 give tangents (0,-1,0)
        // and (1,0,0). Their sum is (1,-1,0), of length about 1.414, and the contact is
        // (0.707,0.707,0).
        Vector3 startTangent = startDir.cross(perpAxis);
        Vector3 startRadiusDirection = startTangent.normalized();
        Vector3 startVectorA = startRadiusDirection.scaled(startRadius);
        ObjectPool.instance.releaseVector3(startTangent);
        Vector3 endTangent = endDir.cross(perpAxis);
        Vector3 endRadiusDirection = endTangent.normalized();
        Vector3 endVectorA = endRadiusDirection.scaled(endRadius);
        ObjectPool.instance.releaseVector3(endTangent);
        ObjectPool.instance.releaseVector3(startDir);
        ObjectPool.instance.releaseVector3(endDir);
        Vector3 contactVectorA = startVectorA.add(endVectorA);
        float contactVectorLength = (float) contactVectorA.length();
        // When the scaled tangents nearly cancel, the unscaled unit tangents are summed instead to
        // get a usable direction. The small length already measured is still what the method
        // returns.
        if (contactVectorLength < 0.01) {
            ObjectPool.instance.releaseVector3(contactVectorA);
            contactVectorA = startRadiusDirection.add(endRadiusDirection);
        }
        ObjectPool.instance.releaseVector3(startRadiusDirection);
        ObjectPool.instance.releaseVector3(endRadiusDirection);
        Vector3 ca = perpAxis.cross(contactVectorA);
        ObjectPool.instance.releaseVector3(perpAxis);
        contactVector = ca.normalized();
        ObjectPool.instance.releaseVector3(startVectorA);
        ObjectPool.instance.releaseVector3(endVectorA);
        ObjectPool.instance.releaseVector3(contactVectorA);
        ObjectPool.instance.releaseVector3(ca);
        contact.x = contactVector.x;
        contact.y = contactVector.y;
        contact.z = contactVector.z;
        ObjectPool.instance.releaseVector3(contactVector);
        return contactVectorLength;
    }
}
