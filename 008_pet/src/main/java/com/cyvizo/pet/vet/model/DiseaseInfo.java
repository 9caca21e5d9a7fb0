/*
 * Mutable holder for one disease entry: its name, a yes/no symptom flag, a count and a list of
 * sub-entries, filled by the constructor and changed through setters.
 */
package com.cyvizo.pet.vet.model;

import java.util.ArrayList;

public class DiseaseInfo {
    /**
     * Fields have package access, so classes in com.cyvizo.pet.vet.model can read or write them
     * without going through the setters.
     */
    String diseaseName;
    boolean symptomYn;
    /**
     * Nothing here ties this count to symptomYn or to the size of diseaseSubInfos.
     */
    int symptomYnCount;
    /**
     * The list reference is stored as given, and getDiseaseSubInfos returns that same list, so
     * changes a caller makes through either show up in this object.
     */
    ArrayList<DiseaseSubInfo> diseaseSubInfos;

    public DiseaseInfo(String diseaseName, boolean symptomYn, int symptomYnCount, ArrayList<DiseaseSubInfo> diseaseSubInfos) {
        this.diseaseName = diseaseName;
        this.symptomYn = symptomYn;
        this.symptomYnCount = symptomYnCount;
        this.diseaseSubInfos = diseaseSubInfos;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public boolean isSymptomYn() {
        return symptomYn;
    }

    public void setSymptomYn(boolean symptomYn) {
        this.symptomYn = symptomYn;
    }

    public int getSymptomYnCount() {
        return symptomYnCount;
    }

    public void setSymptomYnCount(int symptomYnCount) {
        this.symptomYnCount = symptomYnCount;
    }

    public ArrayList<DiseaseSubInfo> getDiseaseSubInfos() {
        return diseaseSubInfos;
    }

    public void setDiseaseSubInfos(ArrayList<DiseaseSubInfo> diseaseSubInfos) {
        this.diseaseSubInfos = diseaseSubInfos;
    }
}
