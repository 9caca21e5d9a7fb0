package com.cyvizo.pet.vet.model;

/**
 * One dog breed, as BaseActivity's comparator sorts them by name.
 */
public class DogPart {
    String breedName;

    public DogPart(String breedName) {
        this.breedName = breedName;
    }

    public String getBreedName() {
        return breedName;
    }
}
