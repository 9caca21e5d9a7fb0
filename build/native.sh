#!/usr/bin/env bash
# Builds the native library `pet` (native/pet.c) with gcc against the JDK's JNI headers into
# target/native/libpet.so, where the tests' java.library.path points. $1 is the JDK's home.
set -euo pipefail
cd "$(dirname "$0")/.."
JDK="${1:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}"
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -Wextra -Wno-unused-parameter \
  -I"$JDK/include" -I"$JDK/include/linux" \
  -o target/native/libpet.so native/pet.c -lm
