package com.cyvizo.pet.check;

/**
 * One classifier's judgement (DiagnosisResultActivity.classifyScores): the remapped ratio, the
 * index of the highest score, and flag_ratio 0 for normal, 1 for abnormal, -1 when not judged.
 */
public class SymptomResult {
    public final float ratio;
    public final int flag;
    public final int flag_ratio;

    public SymptomResult(float ratio, int flag, int flag_ratio) {
        this.ratio = ratio;
        this.flag = flag;
        this.flag_ratio = flag_ratio;
    }
}
