/*
 * Lists three rotation states: normal, left and right.
 */
package surc.iLab.HaSTEngine;

enum RotationState {
    ROTATION_STATE_NORMAL,
    ROTATION_STATE_LEFT,
    ROTATION_STATE_RIGHT
};
