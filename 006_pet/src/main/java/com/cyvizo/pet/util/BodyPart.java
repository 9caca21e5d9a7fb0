/*
 * Lists 21 named body keypoints, from eyes and ear bases through elbows, knees and paws to a
 * body-middle point, in a fixed declaration order.
 */
package com.cyvizo.pet.util;

public enum BodyPart {
    L_EYE,
    R_EYE,
    L_EARBASE,
    R_EARBASE,
    NOSE,
    THROAT,
    TAILBASE,
    WITHERS,
    L_F_ELBOW,
    R_F_ELBOW,
    L_B_ELBOW,
    R_B_ELBOW,
    L_F_KNEE,
    R_F_KNEE,
    L_B_KNEE,
    R_B_KNEE,
    L_F_PAW,
    R_F_PAW,
    L_B_PAW,
    R_B_PAW,
    BODY_MIDDLE
}
