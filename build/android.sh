#!/usr/bin/env bash
# Android steps that Maven has no plugin for: puts the classes of the AARs (copied to target/aars)
# into target/classes, makes R with Debian's aapt from res/ and the AARs' resources, and writes
# the config that hands the compiled resources to Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir" 'classes.jar' 'AndroidManifest.xml' 'res/*' 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# Debian's aapt predates forms that the AARs' resources use: <id> tags, an attribute listed twice
# in one declare-styleable or given a format for a framework attribute, and @id/ references to
# ids that a later view declares.
python3 - "$T"/aar/*/res/values/values.xml "$T"/aar/*/res/layout*/*.xml <<'PY'
import re, sys
for path in sys.argv[1:]:
    text = open(path, encoding="utf-8").read()
    if "/layout" in path:
        open(path, "w", encoding="utf-8").write(text.replace('"@id/', '"@+id/'))
        continue
    text = re.sub(r'(<attr) format="[^"]*" (name="android:)', r'\1 \2', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    def dedupe(m):
        seen = set()
        def one(a):
            if a.group(1) in seen:
                return ""
            seen.add(a.group(1))
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"(?:\s*/>|>.*?</attr>)', one, m.group(0), flags=re.S)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)
    open(path, "w", encoding="utf-8").write(text)
PY
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M AndroidManifest.xml -S res "${res_args[@]}" -A assets \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/AndroidManifest.xml
android_merged_assets=$PWD/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cyvizo.pet
PROPS
