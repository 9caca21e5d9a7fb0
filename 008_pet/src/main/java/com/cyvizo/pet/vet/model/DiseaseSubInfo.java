package com.cyvizo.pet.vet.model;

/**
 * One sub-item of a {@link DiseaseInfo}. Nothing reads its parts yet; DiseaseInfo only holds the
 * list.
 */
public class DiseaseSubInfo {
}
