package com.samsung.srk.multiairhockey;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

/**
 * Class which manages creation of all physical bodies for collision handling
 *
 */
public class PhysicalBodyCreator {

    /**
     * Create FixtureDef object which represents rectangle physical figure 
     * 
     * @param xCoord coordinate x for rectangle center
     * @param yCoord coordinate y for rectangle center
     * @param angle angle for rectangle rotation
     * @param width half of the width for rectangle
     * @param height half of the height for rectangle
     * @param density density for rectangle
     * @param restitution restitution for rectangle
     * @param friction friction for rectangle
     * @param objectId int object identification code
     * @return FixtureDef class object for rectangle creation
     */
    public static FixtureDef getRectanglefixtureDef(
            float xCoord,
            float yCoord,
            float angle,
            float width,
            float height,
            float density,
            float restitution,
            float friction,
            int objectId) {
        PolygonShape poly = new PolygonShape();
        // Width and height are half-extents. For example, 1 by 0.5 gives a 2 by 1 box centred on
        // (xCoord, yCoord), turned by angle in radians as JBox2D expects.
        poly.setAsBox(width, height, new Vec2(xCoord, yCoord), angle);
        return getFixtureDef(poly, density, restitution, friction, objectId);
    }

    /**
     * Create FixtureDef object which represents circle physical figure 
     * 
     * @param radius radius for circle
     * @param density density for circle
     * @param restitution restitution for circle
     * @param friction friction for circle
     * @param objectId int object identification code
     * @return FixtureDef class object for circle creation
     */
    public static FixtureDef getCirclefixtureDef(
            float radius,
            float density,
            float restitution,
            float friction,
            int objectId) {
        CircleShape circleShape = new CircleShape();
        circleShape.m_radius = radius;
        return getFixtureDef(circleShape, density, restitution, friction, objectId);
    }

    /**
     * Set object parameters for physical figure
     * 
     * @param shape figure that fixture will represent
     * @param density density for fixture
     * @param restitution restitution for fixture
     * @param friction friction for fixture
     * @param objectId int object identification code
     * @return FixtureDef class object for figure creation
     */
    private static FixtureDef getFixtureDef(
            Shape shape,
            float density,
            float restitution,
            float friction,
            int objectId) {
        FixtureDef redFixtureDef = new FixtureDef();
        redFixtureDef.shape = shape;
        redFixtureDef.density = density;
        redFixtureDef.restitution = restitution;
        redFixtureDef.friction = friction;

        // collision filtering: category and mask bits for each object
        switch (objectId) {
            // Out-of-border walls (category 8) stop only the first stick (mask 2). The puck and
            // the second stick pass through them.
            case R.id.out_of_border_wall_bottom:
            case R.id.out_of_border_wall_top:
            case R.id.out_of_border_wall_right:
            case R.id.out_of_border_wall_left:
                redFixtureDef.filter.categoryBits = 0b000000000000001000;
                redFixtureDef.filter.maskBits = 0b0000000000000010;
                break;
            // Puck (category 1) collides with the sticks (mask 2 | 4) and with any fixture from
            // the default branch.
            case R.id.puck:
                redFixtureDef.filter.categoryBits = 0b000000000000000001;
                redFixtureDef.filter.maskBits = 0b0000000000000110;
                break;
            // First stick (category 2) has mask 1 | 4 | 8 | 32: the puck, the second stick, the
            // out-of-border walls and its own limitation barrier.
            case R.id.stick:
                redFixtureDef.filter.categoryBits = 0b0000000000000010;
                redFixtureDef.filter.maskBits = 0b0000000000101101;
                break;
            // Second stick (category 4) has mask 1 | 2 | 16: the puck, the first stick and its own
            // barrier. It ignores the out-of-border walls and the first stick's barrier.
            case R.id.second_stick:
                redFixtureDef.filter.categoryBits = 0b0000000000000100;
                redFixtureDef.filter.maskBits = 0b0000000000010011;
                break;
            // Each barrier blocks only its own stick: the first barrier (32) uses mask 2 and the
            // second barrier (16) uses mask 4. Neither stops the puck.
            case R.id.limitation_barrier_for_first_stick:
                redFixtureDef.filter.categoryBits = 0b0000000000100000;
                redFixtureDef.filter.maskBits = 0b0000000000000010;
                break;
            case R.id.limitation_barrier_for_second_stick:
                redFixtureDef.filter.categoryBits = 0b0000000000010000;
                redFixtureDef.filter.maskBits = 0b0000000000000100;
                break;
            // Any other id takes every category and mask bit, so it collides with all the fixtures
            // above and with each other.
            default:
                redFixtureDef.filter.categoryBits = 0b1111111111111111;
                redFixtureDef.filter.maskBits = 0b1111111111111111;
                break;
        }
        return redFixtureDef;
    }

    /**
     * Create body definition for an object
     * 
     * @param xPosition x coordinate for body position
     * @param yPosition y coordinate position for body position
     * @param objectId identification of object stored as user data
     * @param bodyType type of physical body
     * @return BodyDef instance for body creating
     */
    public static BodyDef getItemBodyDef(
            float xPosition,
            float yPosition,
            Object objectId,
            BodyType bodyType) {
        BodyDef ballBodyDef = new BodyDef();
        ballBodyDef.position.set(xPosition, yPosition);
        // PhysicalWorld casts user data to int and compares it with R.id values, so pass the
        // Integer object id.
        ballBodyDef.userData = objectId;
        ballBodyDef.type = bodyType;
        ballBodyDef.angularDamping = 1f;
        // Bullet bodies get continuous collision detection, which keeps fast bodies from passing
        // through thin walls within one step.
        ballBodyDef.bullet = true;
        return ballBodyDef;
    }

    /**
     * Set movement parameters for body
     * 
     * @param bodyDef instance of <code>BodyDef</code> that will be initialized
     * @param linearVelocity linear velocity for body
     * @param angularVelocity angular velocity for body
     * @return initiated <code>BodyDef</code> object
     */
    public static BodyDef setMotionParametersBodyDef(BodyDef bodyDef, Vec2 linearVelocity, float angularVelocity) {
        // The given Vec2 is stored itself, not copied, so later changes to it by the caller also
        // change this definition.
        bodyDef.linearVelocity = linearVelocity;
        bodyDef.angularVelocity = angularVelocity;
        return bodyDef;
    }

}
